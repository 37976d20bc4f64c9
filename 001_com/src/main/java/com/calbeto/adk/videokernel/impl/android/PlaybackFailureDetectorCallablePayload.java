package com.calbeto.adk.videokernel.impl.android;

/**
 * What the failure detector ends with: whether the media failed to start in time.
 */
public class PlaybackFailureDetectorCallablePayload {
	private final boolean timedOut;

	public PlaybackFailureDetectorCallablePayload(boolean timedOut) {
		this.timedOut = timedOut;
	}

	public boolean isTimedOut() {
		return timedOut;
	}
}
