package com.calbeto.adk.player.di;

import com.calbeto.adk.videokernel.api.VideoImplementation;

/**
 * The video kernel the Player was given, or null for the default kernel.
 */
public class VideoImplementationContainer {
	private final VideoImplementation videoImplementation;

	public VideoImplementationContainer(VideoImplementation videoImplementation) {
		this.videoImplementation = videoImplementation;
	}

	public VideoImplementation getVideoImplementation() {
		return videoImplementation;
	}
}
