package com.calbeto.pdk.state.api.event;

/**
 * A new chapter began, known by its clip's SMIL index.
 */
public class PlayerChapterChange {
	private final int smilIndex;

	public PlayerChapterChange(int smilIndex) {
		this.smilIndex = smilIndex;
	}

	public int getSmilIndex() {
		return smilIndex;
	}
}
