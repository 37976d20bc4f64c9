/*
 * Stand-in for the Facebook Android SDK 3.x Session: plain. Facebook's sign-in is not rebuilt:
 * opening a session starts the stand-in LoginActivity, which gives no sign-in, so the session ends
 * as CLOSED_LOGIN_FAILED and its callbacks hear so.
 */
package com.facebook;

import android.app.Activity;
import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

public class Session {
	public static final int DEFAULT_AUTHORIZE_ACTIVITY_CODE = 0xface;
	private static Session activeSession;
	private final List<StatusCallback> callbacks = new ArrayList<StatusCallback>();
	private SessionState state = SessionState.CREATED;

	public interface StatusCallback {
		void call(Session session, SessionState state, Exception exception);
	}

	public static synchronized Session getActiveSession() {
		return activeSession;
	}

	public static synchronized void setActiveSession(Session session) {
		activeSession = session;
	}

	/** Makes a new active session and, with allowLoginUI, starts the sign-in; null without it. */
	public static Session openActiveSession(Activity activity, boolean allowLoginUI, StatusCallback callback) {
		if (!allowLoginUI) {
			return null;
		}
		Session session = new Session();
		if (callback != null) {
			session.callbacks.add(callback);
		}
		setActiveSession(session);
		session.state = SessionState.OPENING;
		activity.startActivityForResult(new Intent(activity, LoginActivity.class), DEFAULT_AUTHORIZE_ACTIVITY_CODE);
		return session;
	}

	public boolean isOpened() {
		return state.isOpened();
	}

	/** Takes the sign-in's result; false when the request code is not the sign-in's. */
	public boolean onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
		if (requestCode != DEFAULT_AUTHORIZE_ACTIVITY_CODE || state != SessionState.OPENING) {
			return false;
		}
		state = SessionState.CLOSED_LOGIN_FAILED;
		Exception exception = resultCode == Activity.RESULT_CANCELED
				? new FacebookOperationCanceledException("Log in attempt was canceled.")
				: new FacebookException("Log in attempt failed.");
		for (StatusCallback callback : new ArrayList<StatusCallback>(callbacks)) {
			callback.call(this, state, exception);
		}
		return true;
	}
}
