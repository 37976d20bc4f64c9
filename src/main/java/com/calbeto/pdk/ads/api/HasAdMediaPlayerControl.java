package com.calbeto.pdk.ads.api;

/**
 * Something with an ad player control.
 */
public interface HasAdMediaPlayerControl {
	AdMediaPlayerControl asAdMediaPlayerControl();
}
