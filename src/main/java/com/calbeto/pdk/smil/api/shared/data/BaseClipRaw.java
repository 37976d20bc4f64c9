package com.calbeto.pdk.smil.api.shared.data;

import java.util.List;
import java.util.Map;

/**
 * A clip's values as the SMIL gives them, before they are parsed: dur, clipBegin and clipEnd as
 * clock values, the chapters as startTime/endTime maps, and the comma-separated tags.
 */
public class BaseClipRaw {
	public String dur;
	public String clipBegin;
	public String clipEnd;
	public List<Map<String, String>> chapters;
	private final String tags;

	public BaseClipRaw(String tags) {
		this.tags = tags;
	}

	public String getTags() {
		return tags;
	}
}
