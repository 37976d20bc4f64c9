/*
 * Stand-in for the Facebook Android SDK 3.x SessionState (a sign-in service, not rebuilt).
 */
package com.facebook;

public enum SessionState {
	CREATED, OPENING, OPENED, CLOSED_LOGIN_FAILED, CLOSED;

	public boolean isOpened() {
		return this == OPENED;
	}
}
