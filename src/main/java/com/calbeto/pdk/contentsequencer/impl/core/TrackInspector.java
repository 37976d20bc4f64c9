package com.calbeto.pdk.contentsequencer.impl.core;

import com.calbeto.pdk.contentsequencer.api.data.Content;
import com.calbeto.pdk.contentsequencer.api.data.Track;

public class TrackInspector {

	/**
	 * Rejects null, empty tracks, negative start times and a start after the end. Zero-length
	 * content passes.
	 */
	public TrackInspectorReport inspect(Track track) throws NullPointerException, IllegalArgumentException {
		if(track == null) {
			//Argument is null.
			throw new NullPointerException();
		}
		if(track.getContents().length < 1) {
			//No content, not legal.
			throw new IllegalArgumentException("Track has no content");
		}
		// The duration is the largest relative end time over all items, not the last item's end.
		// Since content is required, the sentinel is always replaced.
		long maxEndTime = Long.MIN_VALUE;
		for(Content content: track.getContents()) {
			//Do some tests to ensure the content items ok.
			if(content.getStartTime() < 0) {
				throw new IllegalArgumentException("content start time is less than zero");
			}
			if(content.getStartTime() > content.getEndTime()) {
				throw new IllegalArgumentException("content start time is greater than content end time");
			}
			//Find the latest content end time.
			if(content.getEndTime() > maxEndTime) {
				maxEndTime = content.getEndTime();
			}
		}
		//The trackDuration will be the end time of the latest content item.
		return new TrackInspectorReport(maxEndTime);
	}

}
