package com.zalsavo.faar.service.user;

import com.ralrelix.android.a.WeakListenerList;

/**
 * Tells the user listeners, held weakly, of changes to the user.
 */
public class UserStateNotifier {

	private final WeakListenerList<UserEventListener> listeners = new WeakListenerList<UserEventListener>();

	public void addListener(UserEventListener listener) {
		listeners.add(listener);
	}

	public void notifyUserDeleted() {
		for (UserEventListener listener : listeners) {
			listener.userDeleted();
		}
	}
}
