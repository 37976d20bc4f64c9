package com.calbeto.pdk.playback.api;

import java.net.URI;

/**
 * Loads media to play, and unloads it.
 */
public interface CanLoadMedia {
	/** Loads the media; once prepared it starts at the offset in milliseconds (-1: no seek). */
	void loadMedia(URI mediaURI, int offset);

	void unload();
}
