/*
 * Serves the kernel itself as the view source; VideoImplementation extends
 * HasVideoImplementationView, so the view added to the layout belongs to the same kernel that
 * plays.
 */
package com.calbeto.adk.player.di;

import com.calbeto.adk.videokernel.api.VideoImplementation;
import com.calbeto.adk.videokernel.api.HasVideoImplementationView;

import javax.inject.Inject;
import javax.inject.Provider;

/**
 * The video kernel as the view it draws into.
 */
public class HasVideoImplementationViewProvider implements Provider<HasVideoImplementationView> {
	private final VideoImplementation videoImplementation;

	@Inject
	public HasVideoImplementationViewProvider(VideoImplementation videoImplementation) {
		this.videoImplementation = videoImplementation;
	}

	@Override
	public HasVideoImplementationView get() {
		return videoImplementation;
	}
}
