/*
 * Stand-in for Urban Airship's LocationUpdatesEnabledPreference (UA Android SDK, served by no registry): a check
 * box for the location updates setting.
 */
package com.urbanairship.preference;

import android.content.Context;
import android.util.AttributeSet;

import com.urbanairship.UAirship;

public class LocationUpdatesEnabledPreference extends UAPreference {

	public LocationUpdatesEnabledPreference(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	boolean get() {
		return UAirship.shared().getLocationManager().isLocationUpdatesEnabled();
	}

	@Override
	void apply(boolean value) {
		UAirship.shared().getLocationManager().setLocationUpdatesEnabled(value);
	}
}
