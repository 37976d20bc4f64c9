/*
 * Stand-in for Urban Airship's UALocationManager (UA Android SDK, served by no registry): keeps
 * whether location updates are on and their request options. The updates themselves went to UA's
 * servers, which are not rebuilt.
 */
package com.urbanairship.location;

import android.content.Context;
import android.content.SharedPreferences;

public class UALocationManager {
	private final SharedPreferences prefs;
	private LocationRequestOptions options = new LocationRequestOptions.Builder().create();

	public UALocationManager(Context context) {
		prefs = context.getSharedPreferences("com.urbanairship.location", Context.MODE_PRIVATE);
	}

	public boolean isLocationUpdatesEnabled() {
		return prefs.getBoolean("location_updates_enabled", false);
	}

	public void setLocationUpdatesEnabled(boolean enabled) {
		prefs.edit().putBoolean("location_updates_enabled", enabled).commit();
	}

	public LocationRequestOptions getLocationRequestOptions() {
		return options;
	}

	public void setLocationRequestOptions(LocationRequestOptions options) {
		this.options = options;
	}
}
