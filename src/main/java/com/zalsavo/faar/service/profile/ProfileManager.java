package com.zalsavo.faar.service.profile;

import com.qlabs.profile.CustomAttributes;
import com.zalsavo.faar.protocol.profile.Profile;
import com.zalsavo.gojira.profile.ProfileStore;

/**
 * Generates the profile, keeps it in step with the store and switches profiling on and off.
 */
public interface ProfileManager extends ProfileStore.Listener {

	void generateProfile() throws Exception;

	void addListener(ProfileStore.Listener listener);

	boolean isEnabled();

	void enable();

	void disable();

	void disableAndClear();

	Profile getProfile();

	com.qlabs.profile.Profile getRawProfile();

	void setCustomAttributes(CustomAttributes customAttributes);

	CustomAttributes getCustomAttributes();
}
