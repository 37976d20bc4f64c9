package com.calbeto.service.json.api;

import java.net.URI;

/**
 * A release JSON request's answer: the release, the URL to play it from and the URL first asked for.
 */
public class JSONServiceValue {
	private final Release release;
	private final URI convertedReleaseURI;
	private final URI originalReleaseURI;

	public JSONServiceValue(Release release, URI convertedReleaseURI, URI originalReleaseURI) {
		this.release = release;
		this.convertedReleaseURI = convertedReleaseURI;
		this.originalReleaseURI = originalReleaseURI;
	}

	public Release getRelease() {
		return release;
	}

	public URI getConvertedReleaseURI() {
		return convertedReleaseURI;
	}

	public URI getOriginalReleaseURI() {
		return originalReleaseURI;
	}
}
