package com.zalsavo.faar.service.user;

import com.ralrelix.android.a.c;

/**
 * Tells the user listeners, held weakly, of changes to the user.
 */
public class UserStateNotifier {

	private final c<UserEventListener> listeners = new c<UserEventListener>();

	public void addListener(UserEventListener listener) {
		listeners.b(listener);
	}

	public void notifyUserDeleted() {
		for (UserEventListener listener : listeners) {
			listener.userDeleted();
		}
	}
}
