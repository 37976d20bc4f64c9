/*
 * Holds the log tag string shared by the pull-to-refresh package.
 */
package com.veldato.bravo.bravodish.refreshlistview;

public class Utils {

	static final String LOG_TAG = "PullToRefresh";

	public static void warnDeprecation(String depreacted, String replacement) {
	}
}
