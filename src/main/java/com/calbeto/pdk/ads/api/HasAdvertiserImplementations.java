package com.calbeto.pdk.ads.api;

import java.util.Collection;

/**
 * The ad plugins the player was given (none without ads).
 */
public interface HasAdvertiserImplementations {
	Collection<AdvertiserImplementation> getAdvertiserImplementations();
}
