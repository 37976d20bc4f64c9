/*
 * Stand-in for Urban Airship's PushEnablePreference (UA Android SDK, served by no registry): a check
 * box for the push setting.
 */
package com.urbanairship.preference;

import android.content.Context;
import android.util.AttributeSet;

import com.urbanairship.UAirship;

public class PushEnablePreference extends UAPreference {

	public PushEnablePreference(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	boolean get() {
		return UAirship.shared().getPushManager().isPushEnabled();
	}

	@Override
	void apply(boolean value) {
		UAirship.shared().getPushManager().setPushEnabled(value);
	}
}
