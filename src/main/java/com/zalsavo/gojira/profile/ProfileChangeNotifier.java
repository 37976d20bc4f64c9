package com.zalsavo.gojira.profile;

import com.ralrelix.android.a.c;

/**
 * Tells the profile listeners, held weakly, that a store's profile changed.
 */
public class ProfileChangeNotifier {

	private final c<ProfileStore.Listener> listeners = new c<ProfileStore.Listener>();

	public void addListener(ProfileStore.Listener listener) {
		listeners.b(listener);
	}

	public void notifyProfileChanged(ProfileStore store) {
		for (ProfileStore.Listener listener : listeners) {
			listener.onProfileChanged(store);
		}
	}
}
