package com.calbeto.pdk.warming.view.api.shared;

import java.net.URI;

/**
 * The thumbnail over the player.
 */
public interface WarmingImageView {
	void show(URI thumbnailURI);

	void hide();
}
