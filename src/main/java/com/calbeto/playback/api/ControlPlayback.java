package com.calbeto.playback.api;

import com.calbeto.pdk.smil.api.shared.data.Playlist;

/**
 * Plays a playlist, or stops what plays.
 */
public interface ControlPlayback {
	void stopPlayback();

	void load(Playlist playlist);
}
