package com.calbeto.pdk.player.api.shared;

/**
 * Manages playback; the playback player does the work.
 */
public interface PlaybackManager {
}
