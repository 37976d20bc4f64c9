/*
 * Offers the usual log level methods, but every body is empty, so any call writes nothing whatever
 * tag or message it gets.
 */
package com.veldato.bravo.bravodish.utils;

public class Logger
{

	private static final String TAG = "Bravo";
	private static final boolean LOG = false;

	public static void i(String tag, String string)
	{
	}

	public static void e(String tag, String string)
	{
	}

	public static void d(String tag, String string)
	{
	}

	public static void v(String tag, String string)
	{
	}

	public static void w(String tag, String string)
	{
	}
}
