package com.calbeto.pdk.state.impl.shared.ads;

/**
 * Starts the ad player.
 */
public interface AdPlaybackControl {
	void start();
}
