package com.calbeto.pdk.smil.service.api.shared;

import com.calbeto.pdk.smil.api.shared.data.Playlist;

import java.net.URI;

/**
 * A SMIL request's answer: the playlist (null when cancelled) and the release URL asked for.
 */
public class SMILServiceValue {
	private final Playlist playlist;
	private final URI releaseURI;

	public SMILServiceValue(Playlist playlist, URI releaseURI) {
		this.playlist = playlist;
		this.releaseURI = releaseURI;
	}

	public Playlist getPlaylist() {
		return playlist;
	}

	public URI getReleaseURI() {
		return releaseURI;
	}
}
