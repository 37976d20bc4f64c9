/*
 * Stand-in for the Fiksu SDK's FiksuTrackingManager (install and event tracking; served by no
 * registry): plain. Fiksu's servers are not rebuilt, so the events are only logged.
 */
package com.fiksu.asotracking;

import android.app.Application;
import android.content.Context;
import android.util.Log;

public class FiksuTrackingManager {
	private static final String TAG = "FiksuTrackingManager";

	public enum PurchaseEvent {
		EVENT1, EVENT2, EVENT3, EVENT4
	}

	public static void initialize(Application application) {
		Log.v(TAG, "initialize " + application.getPackageName());
	}

	public static void uploadPurchase(Context context, PurchaseEvent event, double price, String currency) {
		Log.v(TAG, "uploadPurchase " + event + " " + price + " " + currency);
	}
}
