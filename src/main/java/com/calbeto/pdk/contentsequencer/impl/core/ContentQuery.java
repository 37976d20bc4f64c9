package com.calbeto.pdk.contentsequencer.impl.core;

import com.calbeto.pdk.contentsequencer.api.data.Content;

import java.util.Set;

/**
 * Finds the content that plays at a position.
 */
public class ContentQuery {

	/** Adds each content with start &lt;= position &lt; end. */
	public void findContentAtPosition(Set<Content> found, long position, Content[] contents) {
		for (Content content : contents) {
			if (content.getStartTime() <= position && position < content.getEndTime()) {
				found.add(content);
			}
		}
	}
}
