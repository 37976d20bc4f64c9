package com.calbeto.pdk.player.api;

/**
 * A tick of the media playing timer while playing.
 */
public class MediaPlayingTimerStatus {
}
