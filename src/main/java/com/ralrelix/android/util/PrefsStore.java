/*
 * Passes typed reads and writes straight to a SharedPreferencesWrapper built over the given
 * preferences. The wrapper's defaults therefore apply: false for booleans, 0 for ints, and the
 * caller's fallback for longs. Every write commits synchronously.
 */
package com.ralrelix.android.util;

import android.content.SharedPreferences;

import com.ralrelix.android.a.SharedPreferencesWrapper;

/**
 * Named access to the SharedPreferencesWrapper that the tasks keep their state in.
 */
public class PrefsStore {

	private final SharedPreferencesWrapper prefs;

	public PrefsStore(SharedPreferences preferences) {
		this.prefs = new SharedPreferencesWrapper(preferences);
	}

	public long getLong(String key, long otherwise) {
		return prefs.getLong(key, otherwise);
	}

	public void setLong(String key, long value) {
		prefs.setLong(key, value);
	}

	public int getInt(String key) {
		return prefs.getInt(key);
	}

	public void setInt(String key, int value) {
		prefs.setInt(key, value);
	}

	public boolean getBoolean(String key) {
		return prefs.getBoolean(key);
	}

	public void setBoolean(String key, boolean value) {
		prefs.setBoolean(key, value);
	}
}
