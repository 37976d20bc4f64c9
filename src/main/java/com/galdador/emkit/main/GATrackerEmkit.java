/*
 * Stand-in for the analytics tracker that the SDK reports card events to (no analytics service is
 * called): it records the screen name, the screen views and the events on the device. Calls made
 * before init are dropped.
 */
package com.galdador.emkit.main;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * Analytics of card events: init once, then set fields ("&cd" is the screen name) and log events.
 */
public final class GATrackerEmkit {
	private static final String TAG = "GATrackerEmkit";
	private static final String SCREEN_NAME = "&cd";
	private static Context context;
	private static String screenName;
	private static final List<String> hits = new ArrayList<String>();

	private GATrackerEmkit() {
	}

	public static synchronized void init(Context ctx) {
		context = ctx;
	}

	public static synchronized void set(String key, String value) {
		if (context != null && SCREEN_NAME.equals(key)) {
			screenName = value;
		}
	}

	/** Sets the field and, when send is true, records a screen view of it. */
	public static synchronized void set(String key, String value, boolean send) {
		set(key, value);
		if (send && context != null) {
			hit("screenview", value);
		}
	}

	public static synchronized void logEvent(String category, String action, String label, Long value) {
		if (context != null) {
			hit("event", category + "/" + action + "/" + label + "/" + value + " on " + screenName);
		}
	}

	/** The hits recorded since init, oldest first. */
	public static synchronized List<String> hits() {
		return new ArrayList<String>(hits);
	}

	private static void hit(String type, String text) {
		hits.add(type + " " + text);
		Logger.d(TAG, type + " " + text);
	}
}
