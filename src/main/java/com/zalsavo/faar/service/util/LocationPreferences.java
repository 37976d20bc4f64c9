/*
 * Reads and writes one boolean flag in the given store under a fixed key. Enabling and disabling
 * overwrite it. Reading it before either call gives whatever the store returns for a missing key.
 */
package com.zalsavo.faar.service.util;

import com.ralrelix.android.util.PrefsStore;

/**
 * The user's stored choice whether interests are collected.
 */
public class LocationPreferences {

	private static final String INTERESTS_ENABLED = "INTERESTS_ENABLED";

	private final PrefsStore store;

	public LocationPreferences(PrefsStore store) {
		this.store = store;
	}

	public boolean areInterestsEnabled() {
		return store.getBoolean(INTERESTS_ENABLED);
	}

	public void enableInterests() {
		store.setBoolean(INTERESTS_ENABLED, true);
	}

	public void disableInterests() {
		store.setBoolean(INTERESTS_ENABLED, false);
	}
}
