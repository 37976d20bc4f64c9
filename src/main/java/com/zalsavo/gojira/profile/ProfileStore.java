package com.zalsavo.gojira.profile;

import com.qlabs.profile.CustomAttributes;
import com.qlabs.profile.Profile;
import com.zalsavo.gojira.denali.DenaliService;

import java.util.Objects;

/**
 * Keeps the context engine's last profile, with the app's custom attributes, and tells its
 * listeners when it changes.
 */
public class ProfileStore {

	/**
	 * Hears of each change of the stored profile.
	 */
	public interface Listener {

		void onProfileChanged(ProfileStore store);
	}

	private final DenaliService denaliService;

	private final ProfileChangeNotifier notifier = new ProfileChangeNotifier();

	private Profile profile;

	private CustomAttributes customAttributes;

	public ProfileStore(DenaliService denaliService) {
		this.denaliService = denaliService;
	}

	public void addListener(Listener listener) {
		notifier.addListener(listener);
	}

	/**
	 * Reloads the engine's profile; the listeners hear of it when it changed, or always when told
	 * to.
	 */
	public void refresh(boolean notifyUnchanged) {
		Profile engineProfile = denaliService.getContextEngine().getProfile();
		Profile fresh = engineProfile == null ? null : new Profile(engineProfile.getAttributes(), customAttributes);
		synchronized (this) {
			if (!notifyUnchanged && same(fresh, profile)) {
				return;
			}
			profile = fresh;
		}
		notifier.notifyProfileChanged(this);
	}

	private static boolean same(Profile a, Profile b) {
		if (a == null || b == null) {
			return a == b;
		}
		return a.getAttributes().equals(b.getAttributes())
				&& Objects.equals(a.getCustomAttributes(), b.getCustomAttributes());
	}

	public synchronized Profile getProfile() {
		return profile;
	}

	public synchronized void clear() {
		profile = null;
		customAttributes = null;
	}

	public synchronized void setCustomAttributes(CustomAttributes customAttributes) {
		this.customAttributes = customAttributes;
	}

	public synchronized CustomAttributes getCustomAttributes() {
		return customAttributes;
	}
}
