/*
 * Copies the given plugins once, at construction, and then serves them as plugins and, through
 * their ad controls, as controls.
 */
package com.calbeto.adk.player.di;

import com.calbeto.pdk.ads.api.AdvertiserImplementation;
import com.calbeto.pdk.ads.api.HasAdMediaPlayerControl;
import com.calbeto.pdk.ads.api.HasAdMediaPlayerControls;
import com.calbeto.pdk.ads.api.HasAdvertiserImplementations;

import java.util.ArrayList;
import java.util.Collection;

/**
 * The ad plugins the Player was given, and their controls; both empty when it was given none.
 */
public class AdvertiserImplementationsContainer implements HasAdvertiserImplementations, HasAdMediaPlayerControls {
	private final Collection<AdvertiserImplementation> advertiserImplementations = new ArrayList<AdvertiserImplementation>();

	public AdvertiserImplementationsContainer(Collection<AdvertiserImplementation> advertiserImplementations) {
		// A null collection leaves both views empty instead of failing.
		if (advertiserImplementations != null) {
			this.advertiserImplementations.addAll(advertiserImplementations);
		}
	}

	@Override
	public Collection<AdvertiserImplementation> getAdvertiserImplementations() {
		// The live list is returned, so a caller that changes it changes what both getters return
		// later.
		return advertiserImplementations;
	}

	@Override
	public Collection<HasAdMediaPlayerControl> getMediaPlayerControls() {
		// A new list on each call works because every plugin is also a HasAdMediaPlayerControl;
		// changing the returned list leaves the container as it was.
		return new ArrayList<HasAdMediaPlayerControl>(advertiserImplementations);
	}
}
