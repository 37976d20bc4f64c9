package com.calbeto.pdk.warming.view.api.shared;

/**
 * The play button over the player.
 */
public interface PlayOverlayView {
	void show();

	void hide();
}
