/*
 * Stand-in for Urban Airship's SoundEnablePreference (UA Android SDK, served by no registry): a check
 * box for the notification sound setting.
 */
package com.urbanairship.preference;

import android.content.Context;
import android.util.AttributeSet;

import com.urbanairship.UAirship;

public class SoundEnablePreference extends UAPreference {

	public SoundEnablePreference(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	boolean get() {
		return UAirship.shared().getPushManager().isSoundEnabled();
	}

	@Override
	void apply(boolean value) {
		UAirship.shared().getPushManager().setSoundEnabled(value);
	}
}
