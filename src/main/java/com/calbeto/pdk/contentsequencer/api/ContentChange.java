package com.calbeto.pdk.contentsequencer.api;

import com.calbeto.pdk.contentsequencer.api.data.Content;

import java.util.Set;

/**
 * The content that became current at a position, and whether it follows on from what played
 * before.
 */
public class ContentChange {
	private final Set<Content> contents;
	private final long changedAtPosition;
	private final boolean adjacentChapter;

	public ContentChange(Set<Content> contents, long changedAtPosition, boolean adjacentChapter) {
		this.contents = contents;
		this.changedAtPosition = changedAtPosition;
		this.adjacentChapter = adjacentChapter;
	}

	public Set<Content> getContents() {
		return contents;
	}

	public long getChangedAtPosition() {
		return changedAtPosition;
	}

	public boolean isAdjacentChapter() {
		return adjacentChapter;
	}
}
