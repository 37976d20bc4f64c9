package com.calbeto.adk.videokernel.impl.android;

/**
 * What the failure detector ends with: nothing, it reports a timeout as a playback error.
 */
public class PlaybackFailureDetectorCallablePayload {
}
