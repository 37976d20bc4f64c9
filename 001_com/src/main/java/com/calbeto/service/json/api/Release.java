package com.calbeto.service.json.api;

/**
 * A release as its JSON describes it.
 */
public class Release {
	private final String title;
	private final String defaultThumbnailUrl;

	public Release(String title, String defaultThumbnailUrl) {
		this.title = title;
		this.defaultThumbnailUrl = defaultThumbnailUrl;
	}

	public String getTitle() {
		return title;
	}

	/** The thumbnail's URL; empty when the release has none. */
	public String getDefaultThumbnailUrl() {
		return defaultThumbnailUrl;
	}
}
