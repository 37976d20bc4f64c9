package com.calbeto.util.log.debug;

import android.util.Log;

import com.calbeto.util.log.api.ILogService;

/**
 * The player's log: an ILogService that writes to the Android log under the tag "calbeto", or
 * under the from string when one is given.
 */
public final class Debug {

	private static final String TAG = "calbeto";

	private static final ILogService LOG = new ILogService() {
		public void fatal(String message, String from) {
			Log.wtf(tag(from), message);
		}

		public void fatal(String message) {
			fatal(message, null);
		}

		public void error(String message, String from) {
			Log.e(tag(from), message);
		}

		public void error(String message) {
			error(message, null);
		}

		public void warn(String message, String from) {
			Log.w(tag(from), message);
		}

		public void warn(String message) {
			warn(message, null);
		}

		public void info(String message, String from) {
			Log.i(tag(from), message);
		}

		public void info(String message) {
			info(message, null);
		}

		public void log(String message, String from) {
			Log.d(tag(from), message);
		}

		public void log(String message) {
			log(message, null);
		}
	};

	private Debug() {
	}

	public static ILogService get() {
		return LOG;
	}

	private static String tag(String from) {
		return from == null || from.isEmpty() ? TAG : from;
	}
}
