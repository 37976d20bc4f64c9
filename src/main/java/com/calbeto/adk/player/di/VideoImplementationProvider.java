/*
 * Serves the video kernel from its pairing with controls, so the kernel, its view, its loader, its
 * status events and its controls all come from one source.
 */
package com.calbeto.adk.player.di;

import com.calbeto.adk.player.controls.VideoImplementationWithControls;
import com.calbeto.adk.videokernel.api.VideoImplementation;

import javax.inject.Inject;
import javax.inject.Provider;

/**
 * The video kernel in use.
 */
public class VideoImplementationProvider implements Provider<VideoImplementation> {
	private final VideoImplementationWithControls videoImplementationWithControls;

	@Inject
	public VideoImplementationProvider(VideoImplementationWithControls videoImplementationWithControls) {
		this.videoImplementationWithControls = videoImplementationWithControls;
	}

	@Override
	public VideoImplementation get() {
		// The other kernel providers inject the result of this call.
		return videoImplementationWithControls.asVideoImplementation();
	}
}
