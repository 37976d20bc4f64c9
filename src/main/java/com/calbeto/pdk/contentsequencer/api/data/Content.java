package com.calbeto.pdk.contentsequencer.api.data;

import java.net.URI;

/**
 * One piece of content: where it lies on the sequencer's timeline (start, end) and in its media
 * file (absolute start, end), in milliseconds, with the SMIL index of its clip.
 */
public class Content {
	private final long startTime;
	private final long endTime;
	private final long absoluteStartTime;
	private final long absoluteEndTime;
	private final int smilIndex;
	private final URI mediaURI;

	public Content(long startTime, long endTime, long absoluteStartTime, long absoluteEndTime, int smilIndex, URI mediaURI) {
		this.startTime = startTime;
		this.endTime = endTime;
		this.absoluteStartTime = absoluteStartTime;
		this.absoluteEndTime = absoluteEndTime;
		this.smilIndex = smilIndex;
		this.mediaURI = mediaURI;
	}

	public long getStartTime() {
		return startTime;
	}

	public long getEndTime() {
		return endTime;
	}

	public long getAbsoluteStartTime() {
		return absoluteStartTime;
	}

	public long getAbsoluteEndTime() {
		return absoluteEndTime;
	}

	public int getSmilIndex() {
		return smilIndex;
	}

	public URI getMediaURI() {
		return mediaURI;
	}
}
