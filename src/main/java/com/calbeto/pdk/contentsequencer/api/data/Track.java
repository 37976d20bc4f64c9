package com.calbeto.pdk.contentsequencer.api.data;

import java.util.ArrayList;
import java.util.List;

/**
 * Content laid on one track of a sequence.
 */
public class Track {
	private final List<Content> contents = new ArrayList<Content>();

	public void addContent(List<Content> content) {
		contents.addAll(content);
	}

	public Content[] getContents() {
		return contents.toArray(new Content[contents.size()]);
	}
}
