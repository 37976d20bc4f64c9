/*
 * Forwards each call unchanged to the injected WarmingOverlayView and maps the overlay methods
 * onto its play-overlay methods. It keeps no state of its own.
 */
package com.calbeto.pdk.state.impl.shared;

import com.calbeto.pdk.state.api.OverlayHider;
import com.calbeto.pdk.warming.view.api.shared.WarmingOverlayView;

import java.net.URI;

import javax.inject.Inject;

/**
 * Shows and hides the warming overlay view's thumbnail and play button.
 */
public class OverlayHiderDefaultImpl implements OverlayHider {
	private final WarmingOverlayView warmingOverlayView;

	@Inject
	public OverlayHiderDefaultImpl(WarmingOverlayView warmingOverlayView) {
		this.warmingOverlayView = warmingOverlayView;
	}

	@Override
	public void showWarming(URI thumbnailURI) {
		// The thumbnail URI is passed through as given, null included.
		warmingOverlayView.showWarming(thumbnailURI);
	}

	@Override
	public void hideWarming() {
		warmingOverlayView.hideWarming();
	}

	@Override
	public void showOverlay() {
		warmingOverlayView.showPlayOverlay();
	}

	@Override
	public void hideOverlay() {
		warmingOverlayView.hidePlayOverlay();
	}
}
