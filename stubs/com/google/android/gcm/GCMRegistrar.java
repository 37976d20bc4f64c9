/*
 * Stand-in for the GCM client helper's GCMRegistrar (gcm.jar, served by no registry). There is no
 * Google service to register with on this machine, so register() makes the registration here: it
 * draws a token and hands it to the app's GCMIntentService in the same REGISTRATION intent that
 * Google's answer carries. The token is stored on the device with the app version that got it.
 */
package com.google.android.gcm;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Log;

import java.util.UUID;

public final class GCMRegistrar {
	private static final String TAG = "GCMRegistrar";
	static final String PREFERENCES = "com.google.android.gcm";
	private static final String PROPERTY_REG_ID = "regId";
	private static final String PROPERTY_APP_VERSION = "appVersion";
	static final String ACTION_REGISTRATION = "com.google.android.c2dm.intent.REGISTRATION";
	static final String ACTION_RECEIVE = "com.google.android.c2dm.intent.RECEIVE";
	static final String PERMISSION_SEND = "com.google.android.c2dm.permission.SEND";
	static final String EXTRA_REGISTRATION_ID = "registration_id";
	static final String EXTRA_UNREGISTERED = "unregistered";

	private GCMRegistrar() {
	}

	/** Throws UnsupportedOperationException on a device too old for GCM (before API 8). */
	public static void checkDevice(Context context) {
		if (Build.VERSION.SDK_INT < 8) {
			throw new UnsupportedOperationException("Device must be at least API Level 8 (instead of " + Build.VERSION.SDK_INT + ")");
		}
	}

	/**
	 * Throws IllegalStateException unless the manifest declares the package's C2D_MESSAGE permission
	 * and a receiver that only the GCM sender may call.
	 */
	public static void checkManifest(Context context) {
		PackageManager pm = context.getPackageManager();
		String packageName = context.getPackageName();
		String permission = packageName + ".permission.C2D_MESSAGE";
		try {
			pm.getPermissionInfo(permission, PackageManager.GET_PERMISSIONS);
		} catch (PackageManager.NameNotFoundException e) {
			throw new IllegalStateException("Application does not define permission " + permission);
		}
		PackageInfo info;
		try {
			info = pm.getPackageInfo(packageName, PackageManager.GET_RECEIVERS);
		} catch (PackageManager.NameNotFoundException e) {
			throw new IllegalStateException("Could not get receivers for package " + packageName);
		}
		if (info.receivers != null) {
			for (ActivityInfo receiver : info.receivers) {
				if (PERMISSION_SEND.equals(receiver.permission)) {
					return;
				}
			}
		}
		throw new IllegalStateException("No receiver allowed to receive " + PERMISSION_SEND);
	}

	/** The stored registration id, or "" when there is none or it was made by another app version. */
	public static String getRegistrationId(Context context) {
		SharedPreferences prefs = prefs(context);
		String regId = prefs.getString(PROPERTY_REG_ID, "");
		if (regId.length() > 0 && prefs.getInt(PROPERTY_APP_VERSION, Integer.MIN_VALUE) != appVersion(context)) {
			Log.v(TAG, "App version changed; the registration id is dropped");
			return "";
		}
		return regId;
	}

	/** Registers the app for the given senders; the result arrives at the app's GCMIntentService. */
	public static void register(Context context, String... senderIds) {
		if (senderIds == null || senderIds.length == 0) {
			throw new IllegalArgumentException("No senderIds");
		}
		String token = UUID.randomUUID().toString().replace("-", "");
		deliver(context, new Intent(ACTION_REGISTRATION).putExtra(EXTRA_REGISTRATION_ID, token));
	}

	public static void unregister(Context context) {
		deliver(context, new Intent(ACTION_REGISTRATION).putExtra(EXTRA_UNREGISTERED, context.getPackageName()));
	}

	private static void deliver(Context context, Intent intent) {
		GCMBroadcastReceiver.runIntentInService(context, intent.addCategory(context.getPackageName()));
	}

	static void setRegistrationId(Context context, String regId) {
		prefs(context).edit().putString(PROPERTY_REG_ID, regId).putInt(PROPERTY_APP_VERSION, appVersion(context)).commit();
	}

	private static int appVersion(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			throw new IllegalStateException("Could not get package name: " + e);
		}
	}

	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
	}
}
