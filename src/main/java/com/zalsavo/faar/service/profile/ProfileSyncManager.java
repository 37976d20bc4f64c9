package com.zalsavo.faar.service.profile;

import com.ralrelix.logging.PrivateLogger;
import com.ralrelix.logging.PrivateLoggerFactory;
import com.ralrelix.logging.PublicLogger;
import com.ralrelix.logging.PublicLoggerFactory;
import com.zalsavo.faar.protocol.profile.Profile;
import com.zalsavo.faar.service.ServerUrlProvider;
import com.zalsavo.faar.service.ServiceCallback;
import com.zalsavo.faar.service.generator.ProfileGenerator;
import com.zalsavo.faar.service.rest.privateapi.RestCall;
import com.zalsavo.faar.service.rest.privateapi.RestPostWorker;
import com.qualcommlabs.usercontext.internal.interest.privateapi.UserContextInterestChangeNotifierImpl;

/**
 * After each converted profile, this notifies interest listeners and then posts the profile to the
 * server's "profile" URL.
 */
public class ProfileSyncManager extends AbstractProfileManager {

    static final PrivateLogger privateLogger = PrivateLoggerFactory.getLogger(ProfileSyncManager.class);

    static final PublicLogger publicLogger = PublicLoggerFactory.getLogger(ProfileSyncManager.class);

    private final RestCall restCall;

    private final ServerUrlProvider urlProvider;

    private final ProfileGenerator profileGenerator;
    private UserContextInterestChangeNotifierImpl interestNotifier;

    public ProfileSyncManager(RestCall restCall, ServerUrlProvider urlProvider, ProfileConverter profileConverter,
            com.zalsavo.gojira.profile.ProfileStore profileStore,
            ProfileGenerator profileGenerator, com.zalsavo.gojira.denali.DenaliService denaliService,
                              UserContextInterestChangeNotifierImpl interestNotifier) {

        super(denaliService, profileStore, profileConverter);

        this.restCall = restCall;
        this.urlProvider = urlProvider;
        this.profileGenerator = profileGenerator;
        this.interestNotifier = interestNotifier;
    }

    @Override
    protected final void onGenerateProfile() {
        // The base hook runs first, then the generator.
        super.onGenerateProfile();
        profileGenerator.generate();
    }

    @Override
    protected final void onProfileReady(Profile profile) {
        // The base hook runs before anything here.
        super.onProfileReady(profile);

        privateLogger.debug("Notifying profileChanged listeners");
        // Interest listeners hear of the profile before the post starts and whatever its result,
        // so they may see a profile the server never stored.
        interestNotifier.notifyInterestChanged(profile);

        // publish to server
        new RestPostWorker<Profile, Profile>(restCall).post(urlProvider.getUrl("profile"), profile, Profile.class,
                new ServiceCallback<Profile>() {

                    @Override
                    public final void success(Profile response) {
                        // The profile sent back by the server is not used.
                        privateLogger.debug("Profile successfully saved to server");
                    }

                    @Override
                    public final void failure(int httpStatusCode, String message) {
                        // Only the message is logged; the status code is dropped and the profile
                        // is not resent here.
                        publicLogger.error(message);
                    }
                });
    }
}
