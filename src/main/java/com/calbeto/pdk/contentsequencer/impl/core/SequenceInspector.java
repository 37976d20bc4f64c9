/*
 * Validates a sequence and derives its duration as the largest duration reported by any of its
 * tracks, letting exceptions from the per-track checks pass straight through.
 */
package com.calbeto.pdk.contentsequencer.impl.core;

import com.calbeto.pdk.contentsequencer.api.data.Sequence;
import com.calbeto.pdk.contentsequencer.api.data.Track;

public class SequenceInspector {

	private final TrackInspector trackInspector = new TrackInspector();

	public SequenceInspectorReport inspect(Sequence sequence) throws NullPointerException, IllegalArgumentException {
		if(sequence == null) {
			//Argument is null.
			throw new NullPointerException();
		}
		if(sequence.getTracks().length < 1) {
			//No tracks, not legal.
			throw new IllegalArgumentException("Sequence has no tracks");
		}
		// With at least one track guaranteed above, the first track always replaces this starting
		// minimum.
		long maxEndTime = Long.MIN_VALUE;
		for(Track track: sequence.getTracks()) {
			TrackInspectorReport trackInspectorReport = trackInspector.inspect(track);
			if(trackInspectorReport.getTrackDuration() > maxEndTime) {
				maxEndTime = trackInspectorReport.getTrackDuration();
			}
		}
		//The sequenceDuration will be max of the track durations.
		return new SequenceInspectorReport(maxEndTime);
	}

}
