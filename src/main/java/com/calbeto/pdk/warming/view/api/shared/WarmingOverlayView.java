package com.calbeto.pdk.warming.view.api.shared;

import java.net.URI;

/**
 * The warming overlay: a release's thumbnail under a play button.
 */
public interface WarmingOverlayView {
	void showWarming(URI thumbnailUrl);

	void hideWarming();

	void showPlayOverlay();

	void hidePlayOverlay();

	void showImage(URI thumbnailUrl);

	void hideImage();
}
