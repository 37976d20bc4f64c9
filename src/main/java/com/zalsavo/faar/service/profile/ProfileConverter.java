package com.zalsavo.faar.service.profile;

import com.zalsavo.faar.protocol.profile.Profile;

/**
 * Converts the internal profile to the protocol's.
 */
public interface ProfileConverter {

	Profile convert(com.qlabs.profile.Profile internal);
}
