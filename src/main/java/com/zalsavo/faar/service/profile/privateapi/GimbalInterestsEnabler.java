package com.zalsavo.faar.service.profile.privateapi;

import com.ralrelix.logging.PrivateLogger;
import com.ralrelix.logging.PrivateLoggerFactory;
import com.zalsavo.faar.service.profile.ProfileManager;
import com.zalsavo.faar.service.user.UserStateNotifier;
import com.zalsavo.faar.service.user.UserEventListener;
import com.zalsavo.faar.service.util.LocationPreferences;

/**
 * Keeps the profile manager enabled only while profiling is allowed and interests are switched on
 * in the preferences.
 */
public class GimbalInterestsEnabler implements InterestsProcessor, UserEventListener {

    private static final PrivateLogger logger = PrivateLoggerFactory.getLogger(GimbalInterestsEnabler.class);

    private final LocationPreferences locationPreferences;

    private final ProfileManager profileManager;

    /**
     * Starts false, so nothing is enabled until setPermissionState(true) is called.
     */
    private boolean permissionState;

    public GimbalInterestsEnabler(LocationPreferences locationPreferences, ProfileManager profileManager,
            UserStateNotifier userStateNotifier) {
        this.locationPreferences = locationPreferences;
        this.profileManager = profileManager;
        userStateNotifier.addListener(this);
    }

    @Override
    public void setPermissionState(boolean newPermissionState) {
        permissionState = newPermissionState;
        updateRunState();
    }

    @Override
    public boolean isProfilingAllowed() {
        return permissionState;
    }

    protected void updateRunState() {
        // The manager's current state is checked first, so repeated calls do not enable or disable
        // it again.
        if (isProfilingAllowed() && isRunnable()) {
            if (!profileManager.isEnabled()) {
                logger.debug("Enabling interests -----");
                profileManager.enable();
            }
        } else {
            if (profileManager.isEnabled()) {
                profileManager.disable();
                logger.debug("Disabled interests -----");
            }
        }
    }

    @Override
    public boolean isRunnable() {
        return locationPreferences.areInterestsEnabled();
    }

    @Override
    public void setRunnable(boolean runnable) {
        // The preference is stored before the run state is worked out again, because isRunnable
        // reads it back.
        if (runnable) {
            locationPreferences.enableInterests();
            updateRunState();
        } else {
            locationPreferences.disableInterests();
            updateRunState();
        }
    }

    @Override
    public void userDeleted() {
        // Permission and preference are left as they are, so the next setPermissionState or
        // setRunnable call with both on enables profiling again.
        profileManager.disableAndClear();
    }
}
