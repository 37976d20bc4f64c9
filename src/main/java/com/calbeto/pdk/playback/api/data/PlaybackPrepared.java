package com.calbeto.pdk.playback.api.data;

/**
 * The media is prepared to play.
 */
public class PlaybackPrepared {
}
