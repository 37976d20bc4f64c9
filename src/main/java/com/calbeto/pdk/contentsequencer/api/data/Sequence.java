/*
 * Keeps tracks in the order they were added and hands them out as a fresh array each time.
 */
package com.calbeto.pdk.contentsequencer.api.data;

import java.util.ArrayList;
import java.util.List;

/**
 * The tracks that play together.
 */
public class Sequence {
	private final List<Track> tracks = new ArrayList<Track>();

	public Sequence() {
	}

	public Sequence(Sequence other) {
		// Copies the list only, so both sequences share the same Track objects.
		tracks.addAll(other.tracks);
	}

	public void addTrack(Track track) {
		tracks.add(track);
	}

	public Track[] getTracks() {
		return tracks.toArray(new Track[tracks.size()]);
	}
}
