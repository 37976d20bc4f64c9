package com.calbeto.pdk.ads.api;

import com.calbeto.pdk.player.control.api.HasMediaPlayerControl;

/**
 * An ad plugin as the Player takes it: it plays pods and is controlled as a media player.
 */
public interface AdvertiserImplementation extends AdvertiserImplementationShared, HasAdMediaPlayerControl, HasMediaPlayerControl {
}
