package com.zalsavo.faar.service.rest.privateapi;

/**
 * One synchronous call to the server.
 */
public interface RestCall {

	/**
	 * Posts the body as JSON and reads the answer as the given type.
	 */
	<T> T post(String url, Object body, Class<T> responseType);
}
