package com.calbeto.pdk.smil.api.shared.data;

/**
 * An ad clip, known by its index in the playlist.
 */
public class Clip {
	private int clipIndex;

	public int getClipIndex() {
		return clipIndex;
	}

	public void setClipIndex(int clipIndex) {
		this.clipIndex = clipIndex;
	}
}
