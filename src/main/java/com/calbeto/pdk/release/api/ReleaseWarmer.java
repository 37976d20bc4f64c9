package com.calbeto.pdk.release.api;

import java.net.URI;

/**
 * Holds a warmed release until it is set to play.
 */
public interface ReleaseWarmer {
	void warm(URI originalReleaseURI);

	URI getReleaseURI();

	URI getOriginalReleaseURI();
}
