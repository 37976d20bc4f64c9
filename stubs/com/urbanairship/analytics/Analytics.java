/*
 * Stand-in for Urban Airship's Analytics (UA Android SDK, served by no registry): plain. The
 * activity events went to UA's analytics servers, which are not rebuilt; they are only logged.
 */
package com.urbanairship.analytics;

import android.app.Activity;
import android.util.Log;

public class Analytics {
	private static final String TAG = "UAAnalytics";

	public static void activityStarted(Activity activity) {
		Log.v(TAG, "activityStarted " + activity.getClass().getName());
	}

	public static void activityStopped(Activity activity) {
		Log.v(TAG, "activityStopped " + activity.getClass().getName());
	}
}
