/*
 * Serves the video kernel as the media loader; this works because VideoImplementation extends
 * CanLoadMedia, so no adapter is needed.
 */
package com.calbeto.adk.player.di;

import com.calbeto.adk.videokernel.api.VideoImplementation;
import com.calbeto.pdk.playback.api.CanLoadMedia;

import javax.inject.Inject;
import javax.inject.Provider;

/**
 * The video kernel as the loader of media.
 */
public class CanLoadMediaProvider implements Provider<CanLoadMedia> {
	private final VideoImplementation videoImplementation;

	@Inject
	public CanLoadMediaProvider(VideoImplementation videoImplementation) {
		this.videoImplementation = videoImplementation;
	}

	@Override
	public CanLoadMedia get() {
		return videoImplementation;
	}
}
