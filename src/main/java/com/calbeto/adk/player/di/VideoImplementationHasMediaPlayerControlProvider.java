/*
 * Serves the kernel itself as a media player control; VideoImplementation extends
 * HasMediaPlayerControl, so commands reach the kernel directly, apart from the player-state proxy.
 */
package com.calbeto.adk.player.di;

import com.calbeto.adk.videokernel.api.VideoImplementation;
import com.calbeto.pdk.player.control.api.HasMediaPlayerControl;

import javax.inject.Inject;
import javax.inject.Provider;

/**
 * The video kernel as a media player control.
 */
public class VideoImplementationHasMediaPlayerControlProvider implements Provider<HasMediaPlayerControl> {
	private final VideoImplementation videoImplementation;

	@Inject
	public VideoImplementationHasMediaPlayerControlProvider(VideoImplementation videoImplementation) {
		this.videoImplementation = videoImplementation;
	}

	@Override
	public HasMediaPlayerControl get() {
		return videoImplementation;
	}
}
