package com.zalsavo.faar.service.profile;

import com.ralrelix.logging.PublicLogger;
import com.ralrelix.logging.PublicLoggerFactory;
import com.zalsavo.faar.json.JsonMapper;
import com.zalsavo.faar.json.ProtocolMapperFactory;
import com.zalsavo.faar.protocol.profile.Profile;

/**
 * converts internal Profile into the format used in the protocol
 */
public class ProfileMapper implements ProfileConverter {

    private static final PublicLogger logger = PublicLoggerFactory.getLogger(ProfileMapper.class);

    /**
     * Converts by writing the internal profile as JSON and reading it back as the protocol type,
     * so fields carry over only where the JSON names match.
     */
    @Override
    public final Profile convert(com.qlabs.profile.Profile internal) {
        JsonMapper internalMapper = com.qlabs.json.InternalMapperFactory.create();
        JsonMapper protocolMapper = ProtocolMapperFactory.create();
        Profile profile = null;
        // On any failure this logs and returns null, so callers must check for null.
        try {
            profile =
                    protocolMapper.readValue(Profile.class, internalMapper.writeValueAsString(internal));
        } catch (Exception e) {
            logger.error("problem mapping profile", e);
        }
        return profile;
    }
}
