package com.calbeto.pdk.state.api;

import java.net.URI;

/**
 * Shows and hides the warming thumbnail and the play overlay.
 */
public interface OverlayHider {
	void showWarming(URI thumbnailURI);

	void hideWarming();

	void showOverlay();

	void hideOverlay();
}
