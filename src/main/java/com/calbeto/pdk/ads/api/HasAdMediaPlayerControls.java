package com.calbeto.pdk.ads.api;

import java.util.Collection;

/**
 * The ad player controls the player was given (none without ads).
 */
public interface HasAdMediaPlayerControls {
	Collection<HasAdMediaPlayerControl> getMediaPlayerControls();
}
