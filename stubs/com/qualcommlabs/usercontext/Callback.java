/*
 * Stand-in for the Gimbal context SDK's Callback (Qualcomm Labs, served by no registry).
 */
package com.qualcommlabs.usercontext;

public interface Callback<T> {
	void success(T result);

	void failure(int statusCode, String errorMessage);
}
