/*
 * Makes a TimedTask's schedule depend on the battery monitor. While the device is plugged in, the
 * next run time comes from the normal backoff and deadline calculation. Otherwise it returns the
 * far-future value Long.MAX_VALUE / 2, so the task is never due until power returns.
 */
package com.ralrelix.android.task;

import com.ralrelix.android.battery.BatteryMonitor;
import com.ralrelix.android.util.Constants;
import com.ralrelix.android.util.PrefsStore;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Tasks that only get scheduled while the device is plugged in.
 */
public abstract class PluggedInTask extends TimedTask {

	private static final Logger log = LoggerFactory.getLogger(PluggedInTask.class);

	private BatteryMonitor batteryMonitor;

	public PluggedInTask(PrefsStore store, Constants context, BatteryMonitor batteryMonitor) {
		super(store, context);
		this.batteryMonitor = batteryMonitor;
	}

	@Override
	public final long nextRunTime() {
		if (batteryMonitor.isPluggedIn()) {
	    	log.trace("Plugged in");
			return super.nextRunTime();
		}

    	log.trace("NOT plugged in");
		return Long.MAX_VALUE / 2;
	}
}
