package com.calbeto.pdk.release.impl.shared;

import com.calbeto.pdk.release.api.ReleaseWarmer;

import java.net.URI;

/**
 * Keeps the release URL shown in the warming overlay; it is played from that same URL.
 */
public class ReleaseWarmerDefaultImpl implements ReleaseWarmer {
	private volatile URI originalReleaseURI;

	@Override
	public void warm(URI originalReleaseURI) {
		this.originalReleaseURI = originalReleaseURI;
	}

	@Override
	public URI getReleaseURI() {
		return originalReleaseURI;
	}

	@Override
	public URI getOriginalReleaseURI() {
		return originalReleaseURI;
	}
}
