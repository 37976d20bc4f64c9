/*
 * Stand-in for Urban Airship's UAirship (the UA Android SDK, served by no registry): a working
 * replacement that keeps push, rich-push inbox and location settings on the device. There is no
 * UA server here: pushes reach it through com.urbanairship.push.GCMPushReceiver.
 */
package com.urbanairship;

import android.app.Application;
import android.content.Context;

import com.urbanairship.location.UALocationManager;
import com.urbanairship.push.PushManager;
import com.urbanairship.richpush.RichPushManager;

public class UAirship {
	private static UAirship sharedAirship;
	private final Application application;
	private final PushManager pushManager;
	private final UALocationManager locationManager;
	private final RichPushManager richPushManager;

	private UAirship(Application application) {
		this.application = application;
		Context context = application.getApplicationContext();
		pushManager = new PushManager(context);
		locationManager = new UALocationManager(context);
		richPushManager = new RichPushManager(context);
	}

	/** Sets up the shared instance; later calls for the same application keep it. */
	public static synchronized void takeOff(Application application) {
		if (application == null) {
			throw new IllegalArgumentException("Application argument must not be null");
		}
		if (sharedAirship == null || sharedAirship.application != application) {
			sharedAirship = new UAirship(application);
		}
	}

	/** The shared instance; takeOff must have run. */
	public static synchronized UAirship shared() {
		if (sharedAirship == null) {
			throw new IllegalStateException("Take off must be called before shared()");
		}
		return sharedAirship;
	}

	public PushManager getPushManager() {
		return pushManager;
	}

	public UALocationManager getLocationManager() {
		return locationManager;
	}

	public RichPushManager getRichPushManager() {
		return richPushManager;
	}
}
