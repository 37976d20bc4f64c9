package com.calbeto.pdk.chapters.api;

import com.calbeto.pdk.contentsequencer.api.data.Content;

/**
 * The chapter that became current, at which timeline position, and whether it follows on from the
 * one before.
 */
public class ChapterChange {
	private final Content content;
	private final long changePosition;
	private final boolean adjacentChapter;

	public ChapterChange(Content content, long changePosition, boolean adjacentChapter) {
		this.content = content;
		this.changePosition = changePosition;
		this.adjacentChapter = adjacentChapter;
	}

	public Content getContent() {
		return content;
	}

	public long getChangePosition() {
		return changePosition;
	}

	public boolean isAdjacentChapter() {
		return adjacentChapter;
	}
}
