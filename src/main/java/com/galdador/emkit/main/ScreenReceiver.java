package com.galdador.emkit.main;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Keeps whether the screen is on, from the SCREEN_ON and SCREEN_OFF broadcasts that
 * EmkitInitialization registers it for.
 */
public class ScreenReceiver extends BroadcastReceiver {
	public static boolean isScreenOn = true;

	@Override
	public void onReceive(Context context, Intent intent) {
		if (Intent.ACTION_SCREEN_OFF.equals(intent.getAction())) {
			isScreenOn = false;
		} else if (Intent.ACTION_SCREEN_ON.equals(intent.getAction())) {
			isScreenOn = true;
		}
	}
}
