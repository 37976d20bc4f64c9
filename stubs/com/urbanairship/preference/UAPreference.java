/*
 * Part of the stand-in for Urban Airship's preferences (UA Android SDK, served by no registry): a
 * check box that shows one Urban Airship setting and that UAPreferenceAdapter applies.
 */
package com.urbanairship.preference;

import android.content.Context;
import android.preference.CheckBoxPreference;
import android.util.AttributeSet;

abstract class UAPreference extends CheckBoxPreference {

	UAPreference(Context context, AttributeSet attrs) {
		super(context, attrs);
		setPersistent(false);
		setChecked(get());
	}

	/** The setting's value now. */
	abstract boolean get();

	/** Sets the setting. */
	abstract void apply(boolean value);
}
