/*
 * Stand-in for Urban Airship's UAPreferenceAdapter (UA Android SDK, served by no registry): finds
 * the Urban Airship preferences on a screen and applies their values to Urban Airship.
 */
package com.urbanairship.preference;

import android.preference.Preference;
import android.preference.PreferenceGroup;
import android.preference.PreferenceScreen;

import java.util.ArrayList;
import java.util.List;

public class UAPreferenceAdapter {
	private final List<UAPreference> preferences = new ArrayList<UAPreference>();

	public UAPreferenceAdapter(PreferenceScreen screen) {
		collect(screen);
	}

	private void collect(PreferenceGroup group) {
		if (group == null) {
			return;
		}
		for (int i = 0; i < group.getPreferenceCount(); i++) {
			Preference preference = group.getPreference(i);
			if (preference instanceof UAPreference) {
				preferences.add((UAPreference) preference);
			} else if (preference instanceof PreferenceGroup) {
				collect((PreferenceGroup) preference);
			}
		}
	}

	/** Sets each Urban Airship setting to the value its preference shows. */
	public void applyUrbanAirshipPreferences() {
		for (UAPreference preference : preferences) {
			preference.apply(preference.isChecked());
		}
	}
}
