package com.calbeto.pdk.player.impl.android;

/**
 * What the timer's callable ends with: nothing, it stops when the timer is destroyed.
 */
public class MediaPlayingTimerCallablePayload {
}
