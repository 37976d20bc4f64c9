/*
 * Preference screen for Urban Airship push and location settings. onCreate builds the screen from
 * XML resources, depending on which features are enabled, and wraps it in a UAPreferenceAdapter.
 * onStop writes the edited values back to Urban Airship through that adapter, so the adapter must
 * be created before the activity stops. onStart and onStop report the activity to Urban Airship
 * analytics.
 */
package com.veldato.bravo.bravodish.preference;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceActivity;
import android.view.MenuItem;

import com.veldato.bravo.bravodish.R;
import com.urbanairship.UAirship;
import com.urbanairship.analytics.Analytics;
import com.urbanairship.location.LocationRequestOptions;
import com.urbanairship.preference.UAPreferenceAdapter;
import com.urbanairship.push.PushManager;

import java.util.concurrent.TimeUnit;

public class PushPreferencesActivity extends PreferenceActivity {
    private UAPreferenceAdapter preferenceAdapter;
    private LocationRequestOptions options;


    /**
     * Constructs the preference activity, adding the push, location and advanced
     * preferences when push or location updates are enabled in Urban Airship.
     *
     * @param savedInstanceState The saved instance state.
     */
    @SuppressLint("NewApi")
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The action bar exists only from Honeycomb on, and getActionBar can still return null.
        // Showing home-as-up makes the icon arrive in onOptionsItemSelected as android.R.id.home.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            ActionBar actionbar = getActionBar();
            if (actionbar != null) {
                actionbar.setDisplayOptions(ActionBar.DISPLAY_HOME_AS_UP, ActionBar.DISPLAY_HOME_AS_UP);
            }
        }

        PushManager pushManager = UAirship.shared().getPushManager();

        // Push
        if (pushManager.isPushEnabled()) {
            addPreferencesFromResource(R.xml.push_preferences);
        }

        // Location
        if (UAirship.shared().getLocationManager().isLocationUpdatesEnabled()) {
            addPreferencesFromResource(R.xml.location_preferences);

            // Set our options
            options = new LocationRequestOptions.Builder()
                    .setPriority(2)
                    .setMinDistance(1000)
                    .setMinTime(5, TimeUnit.MINUTES)
                    .create();

            UAirship.shared().getLocationManager().setLocationRequestOptions(options);
        }

        // Add advanced preferences last
        if (pushManager.isPushEnabled()) {
            addPreferencesFromResource(R.xml.advanced_preferences);
        }

        preferenceAdapter = new UAPreferenceAdapter(getPreferenceScreen());

        // Sound and vibration are switched on every time the screen is created, whatever they were
        // before.
        pushManager.setSoundEnabled(true);
        pushManager.setVibrateEnabled(true);
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item){
        boolean handled = false;
        if(item.getItemId() == android.R.id.home){
            onBackPressed();
            handled = true;
        }
        return handled;
    }


    @Override
    public void onStart() {
        super.onStart();

        // Analytics
        Analytics.activityStarted(this);
    }


    @Override
    public void onStop() {
        super.onStop();

        // Analytics
        Analytics.activityStopped(this);

        // Apply the preference values to Urban Airship
        preferenceAdapter.applyUrbanAirshipPreferences();
    }
}
