package com.zalsavo.faar.service.profile;

import com.ralrelix.logging.PrivateLogger;
import com.ralrelix.logging.PrivateLoggerFactory;
import com.ralrelix.logging.PublicLogger;
import com.ralrelix.logging.PublicLoggerFactory;
import com.qlabs.profile.CustomAttributes;
import com.zalsavo.faar.protocol.profile.Profile;
import com.qualcomm.denali.contextEngineService.AndroidBrowserHistoryPluginImpl;
import com.qualcomm.denali.contextEngineService.ApplicationsQueryImpl;
import com.qualcomm.denali.contextEngineService.ChargingStatePluginImpl;
import com.qualcomm.denali.contextEngineService.ContactsPluginImpl;
import com.qualcomm.denali.contextEngineService.PointsOfInterestQueryImpl;
import com.qualcomm.denali.contextEngineService.PositionLogger;
import com.qualcomm.denali.contextEngineService.VUInferenceEngine;

import java.util.Arrays;

/**
 * contains the basic functionality to generate and save a profile
 */
public abstract class AbstractProfileManager implements ProfileManager {

    private static final PrivateLogger privateLogger = PrivateLoggerFactory.getLogger(AbstractProfileManager.class);

    private static final PublicLogger publicLogger = PublicLoggerFactory.getLogger(AbstractProfileManager.class);

    /**
     * Starts false, so generateProfile does nothing until enable() is called.
     */
    private boolean enabled;

    /*
     *  plugins switched on by enable() and off by disable()
     */
    private final String[] basicPlugins =
            new String[] { ApplicationsQueryImpl.class.getName(), AndroidBrowserHistoryPluginImpl.class.getName(),
                    ContactsPluginImpl.class.getName() };

    /*
     *  plugins switched off and whose data is dropped by disableAndClear()
     */
    private final String[] allPlugins =
            new String[] { ApplicationsQueryImpl.class.getName(), AndroidBrowserHistoryPluginImpl.class.getName(),
                    ContactsPluginImpl.class.getName(), ChargingStatePluginImpl.class.getName(),
                    PointsOfInterestQueryImpl.class.getName(), PositionLogger.class.getName(),
                    VUInferenceEngine.class.getName() };

    /**
     * Listeners added through addListener are notified on every store change, even when conversion
     * later fails.
     */
    private final com.zalsavo.gojira.profile.ProfileChangeNotifier profileHolder =
            new com.zalsavo.gojira.profile.ProfileChangeNotifier();

    private final com.zalsavo.gojira.denali.DenaliService denaliService;

    private final com.zalsavo.gojira.profile.ProfileStore profileStore;

    final private ProfileConverter profileConverter;

    public AbstractProfileManager(com.zalsavo.gojira.denali.DenaliService denaliService,
            com.zalsavo.gojira.profile.ProfileStore profileStore, ProfileConverter profileConverter) {

        this.denaliService = denaliService;
        this.profileStore = profileStore;
        this.profileConverter = profileConverter;
        profileStore.addListener(this);
    }

    @Override
    public final void generateProfile() throws Exception {
        // While disabled, neither the subclass hook nor the store refresh runs.
        if (enabled) {
            publicLogger.info("generateProfile");

            // The subclass hook runs before the store refresh.
            onGenerateProfile();

            profileStore.refresh(false);
        } else {
            privateLogger.debug("Profile generation is disabled");
        }
    }

    protected void onGenerateProfile() {
    }

    @Override
    public final void onProfileChanged(com.zalsavo.gojira.profile.ProfileStore profileStore) {
        publicLogger.info("profileUpdated");
        profileHolder.notifyProfileChanged(profileStore);

        // convert internal to protocol profile
        Profile profile = profileConverter.convert(profileStore.getProfile());

        // convert returns null when mapping fails; onProfileReady is then skipped for that change.
        if (profile != null) {

            onProfileReady(profile);
        }
    }

    @Override
    public final void addListener(com.zalsavo.gojira.profile.ProfileStore.Listener listener) {
        profileHolder.addListener(listener);
    }

    protected void onProfileReady(Profile profile) {
    }

    @Override
    public final boolean isEnabled() {
        return enabled;
    }

    @Override
    public final void enable() {
        try {
            // The flag is set before the plugin call, so it stays true even if that call is
            // interrupted.
            enabled = true;
            denaliService.getContextEngine().enablePlugins(Arrays.asList(basicPlugins));
        } catch (InterruptedException e) {
            // Restores the interrupt status so callers can still see it.
            Thread.currentThread().interrupt();
        }
    }

    @Override
    public final void disable() {
        try {
            enabled = false;
            denaliService.getContextEngine().disablePlugins(Arrays.asList(basicPlugins));
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    @Override
    public final void disableAndClear() {
        try {
            enabled = false;
            // Uses the full plugin list, which includes plugins that enable() never switches on,
            // so their collected data is dropped too.
            denaliService.getContextEngine().disablePluginsAndDropDatabase(Arrays.asList(allPlugins));
            publicLogger.info("Profiling generation disabled and collected data cleared");
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        // Outside the try, so the store is cleared even when the plugin call is interrupted.
        profileStore.clear();
    }

    @Override
    public final Profile getProfile() {
        // Converts anew on each call and may return null if mapping fails.
        return profileConverter.convert(profileStore.getProfile());
    }

    @Override
    public final com.qlabs.profile.Profile getRawProfile() {
        return profileStore.getProfile();
    }

    @Override
    public final void setCustomAttributes(CustomAttributes customAttributes) {
        profileStore.setCustomAttributes(customAttributes);
    }

    @Override
    public final CustomAttributes getCustomAttributes() {
        return profileStore.getCustomAttributes();
    }
}
