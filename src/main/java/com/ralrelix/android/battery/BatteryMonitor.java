package com.ralrelix.android.battery;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;

/**
 * Reads the sticky battery broadcast to tell whether the device is plugged in.
 */
public class BatteryMonitor {

	private final Context context;

	public BatteryMonitor(Context context) {
		this.context = context;
	}

	public boolean isPluggedIn() {
		Intent battery = context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
		return battery != null && battery.getIntExtra(BatteryManager.EXTRA_PLUGGED, 0) != 0;
	}
}
