/*
 * Offers static logging wrappers that send every message under one fixed tag, with the caller's
 * tag in brackets before the text. Because LOG is a constant false, every method does nothing. If
 * it were true, Logger.i("Init", "done") would log "[Init]done" at info level.
 */
package com.galdador.emkit.main;

import android.util.Log;

public class Logger {
    private final static String TAG = "DolphinsPass";
    private final static boolean LOG = false;


    public static void i(String tag, String string) {
    	 if (LOG) Log.i(TAG, "[" + tag + "]" + string);
    }

    public static void e(String tag, String string) {
    	  if (LOG) Log.e(TAG, "[" + tag + "]" + string);
    }

    public static void d(String tag, String string) {
    	 if (LOG) Log.d(TAG, "[" + tag + "]" + string);
    }

    public static void v(String tag, String string) {
    	 if (LOG) Log.v(TAG, "[" + tag + "]" + string);
    }

    public static void w(String tag, String string) {
    	  if (LOG) Log.w(TAG, "[" + tag + "]" + string);
    }
}
