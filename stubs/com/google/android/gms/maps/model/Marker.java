/*
 * Stand-in for Google Maps Android API v2's Marker (Play services maps, not served): a marker on the
 * stand-in map.
 */
package com.google.android.gms.maps.model;

public final class Marker {
	private final LatLng position;
	private String title;
	private String snippet;

	public Marker(MarkerOptions options) {
		position = options.position;
		title = options.title;
		snippet = options.snippet;
	}

	public LatLng getPosition() {
		return position;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getSnippet() {
		return snippet;
	}

	public void setSnippet(String snippet) {
		this.snippet = snippet;
	}
}
