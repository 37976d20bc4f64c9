/*
 * Carries the values for one release state input. Every field starts null and only the ones an
 * action needs are set; for example, the presenter sets both release URIs and leaves the thumbnail
 * and playlist null.
 */
package com.calbeto.pdk.state.api;

import com.calbeto.pdk.smil.api.shared.data.Playlist;

import java.net.URI;

/**
 * What a release state input carries.
 */
public class ReleaseStateData {
	private URI releaseURI;
	private URI originalReleaseURI;
	private URI warmingOverlayThumbnailURI;
	/**
	 * Null unless a caller sets a parsed playlist.
	 */
	private Playlist playlist;

	public URI getReleaseURI() {
		return releaseURI;
	}

	public void setReleaseURI(URI releaseURI) {
		this.releaseURI = releaseURI;
	}

	public URI getOriginalReleaseURI() {
		return originalReleaseURI;
	}

	public void setOriginalReleaseURI(URI originalReleaseURI) {
		this.originalReleaseURI = originalReleaseURI;
	}

	public URI getWarmingOverlayThumbnailURI() {
		return warmingOverlayThumbnailURI;
	}

	public void setWarmingOverlayThumbnailURI(URI warmingOverlayThumbnailURI) {
		this.warmingOverlayThumbnailURI = warmingOverlayThumbnailURI;
	}

	public Playlist getPlaylist() {
		return playlist;
	}

	public void setPlaylist(Playlist playlist) {
		this.playlist = playlist;
	}
}
