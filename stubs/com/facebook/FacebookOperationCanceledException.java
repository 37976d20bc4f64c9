/*
 * Stand-in for the Facebook Android SDK 3.x FacebookOperationCanceledException (a sign-in service,
 * not rebuilt).
 */
package com.facebook;

public class FacebookOperationCanceledException extends FacebookException {

	public FacebookOperationCanceledException(String message) {
		super(message);
	}
}
