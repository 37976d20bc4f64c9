/*
 * Reports whether the screen is interactive, asking PowerManager on each call instead of caching,
 * so the answer is always current.
 */
package com.zalsavo.faar.service.location.sensors;

import android.content.Context;
import android.os.PowerManager;

/**
 * Tells whether the device is in use.
 */
public class DeviceStateMonitor {

	private final Context context;

	public DeviceStateMonitor(Context context) {
		this.context = context;
	}

	public boolean isActive() {
		return ((PowerManager) context.getSystemService(Context.POWER_SERVICE)).isInteractive();
	}
}
