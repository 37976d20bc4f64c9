package com.zalsavo.faar.service;

/**
 * The result of an asynchronous server call.
 */
public interface ServiceCallback<T> {

	void success(T response);

	void failure(int httpStatusCode, String message);
}
