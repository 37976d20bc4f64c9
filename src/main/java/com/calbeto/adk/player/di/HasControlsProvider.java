/*
 * Serves the controls that are paired with the active video kernel, so the playback code and the
 * controls are taken from the same VideoImplementationWithControls.
 */
package com.calbeto.adk.player.di;

import com.calbeto.adk.player.controls.VideoImplementationWithControls;
import com.calbeto.pdk.controls.api.HasControls;

import javax.inject.Inject;
import javax.inject.Provider;

/**
 * The controls that go with the video kernel in use.
 */
public class HasControlsProvider implements Provider<HasControls> {
	private final VideoImplementationWithControls videoImplementationWithControls;

	@Inject
	public HasControlsProvider(VideoImplementationWithControls videoImplementationWithControls) {
		this.videoImplementationWithControls = videoImplementationWithControls;
	}

	@Override
	public HasControls get() {
		// Each call asks the pairing again rather than caching its answer.
		return videoImplementationWithControls.asHasControls();
	}
}
