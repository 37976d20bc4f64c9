/*
 * Stand-in for Urban Airship's VibrateEnablePreference (UA Android SDK, served by no registry): a check
 * box for the notification vibrate setting.
 */
package com.urbanairship.preference;

import android.content.Context;
import android.util.AttributeSet;

import com.urbanairship.UAirship;

public class VibrateEnablePreference extends UAPreference {

	public VibrateEnablePreference(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	boolean get() {
		return UAirship.shared().getPushManager().isVibrateEnabled();
	}

	@Override
	void apply(boolean value) {
		UAirship.shared().getPushManager().setVibrateEnabled(value);
	}
}
