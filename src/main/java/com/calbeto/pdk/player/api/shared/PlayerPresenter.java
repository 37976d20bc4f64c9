package com.calbeto.pdk.player.api.shared;

import java.net.URI;

/**
 * What the Player asks of its parts: play or warm a release.
 */
public interface PlayerPresenter {
	void setUseNativeControls(boolean useNativeControls);

	void setReleaseUrl(URI releaseUrl);

	void loadReleaseUrl(URI releaseUrl);
}
