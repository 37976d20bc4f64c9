package com.zalsavo.gojira.profile;

import com.ralrelix.android.a.WeakListenerList;

/**
 * Tells the profile listeners, held weakly, that a store's profile changed.
 */
public class ProfileChangeNotifier {

	private final WeakListenerList<ProfileStore.Listener> listeners = new WeakListenerList<ProfileStore.Listener>();

	public void addListener(ProfileStore.Listener listener) {
		listeners.add(listener);
	}

	public void notifyProfileChanged(ProfileStore store) {
		for (ProfileStore.Listener listener : listeners) {
			listener.onProfileChanged(store);
		}
	}
}
