package com.calbeto.pdk.smil.api.shared.data;

import java.util.ArrayList;
import java.util.List;

/**
 * A release's clips in playing order, ads included.
 */
public class Playlist {
	private final List<BaseClip> baseClips = new ArrayList<BaseClip>();

	public List<BaseClip> getBaseClips() {
		return baseClips;
	}
}
