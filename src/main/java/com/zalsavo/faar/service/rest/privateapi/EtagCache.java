package com.zalsavo.faar.service.rest.privateapi;

import android.content.SharedPreferences;

/**
 * The last ETag of each URL, kept in preferences.
 */
public class EtagCache {

	private final SharedPreferences prefs;

	public EtagCache(SharedPreferences prefs) {
		this.prefs = prefs;
	}

	public String geteTag(String url) {
		return prefs.getString(url, null);
	}

	public void put(String url, String etag) {
		prefs.edit().putString(url, etag).commit();
	}
}
