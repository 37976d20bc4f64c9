/*
 * Serves the status events (prepared, error, completion) of the kernel in use, so status listeners
 * attach to the same kernel that plays the media.
 */
package com.calbeto.adk.player.di;

import com.calbeto.adk.videokernel.api.VideoImplementation;
import com.calbeto.pdk.playback.api.HasPlaybackStatusHandler;

import javax.inject.Inject;
import javax.inject.Provider;

/**
 * The video kernel's playback status.
 */
public class HasPlaybackStatusHandlerProvider implements Provider<HasPlaybackStatusHandler> {
	private final VideoImplementation videoImplementation;

	@Inject
	public HasPlaybackStatusHandlerProvider(VideoImplementation videoImplementation) {
		this.videoImplementation = videoImplementation;
	}

	@Override
	public HasPlaybackStatusHandler get() {
		return videoImplementation.asPlaybackStatusHandler();
	}
}
