package com.galdador.emkit.plugin.external;

/**
 * Holds the ActivityManager that renders the card shown now.
 */
public class MainActivity {
	private static ActivityManager actMgr;

	public static ActivityManager getActMgr() {
		return actMgr;
	}

	static void setActMgr(ActivityManager activityManager) {
		actMgr = activityManager;
	}
}
