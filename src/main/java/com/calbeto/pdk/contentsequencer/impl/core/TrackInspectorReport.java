/*
 * Holds a single track duration, fixed when the report is built.
 */
package com.calbeto.pdk.contentsequencer.impl.core;

/**
 * What TrackInspector found: the track's duration.
 */
public class TrackInspectorReport {
	private final long trackDuration;

	public TrackInspectorReport(long trackDuration) {
		this.trackDuration = trackDuration;
	}

	public long getTrackDuration() {
		return trackDuration;
	}
}
