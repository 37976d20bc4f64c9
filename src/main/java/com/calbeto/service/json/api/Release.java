package com.calbeto.service.json.api;

/**
 * A release as its JSON describes it.
 */
public class Release {
	private final String defaultThumbnailUrl;

	public Release(String defaultThumbnailUrl) {
		this.defaultThumbnailUrl = defaultThumbnailUrl;
	}

	/** The thumbnail's URL; empty when the release has none. */
	public String getDefaultThumbnailUrl() {
		return defaultThumbnailUrl;
	}
}
