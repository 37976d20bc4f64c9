/*
 * Stand-in for Google Maps Android API v2's LatLngBounds (Play services maps, not served): only its
 * Builder is made by the app, and nothing is added to it.
 */
package com.google.android.gms.maps.model;

public final class LatLngBounds {

	private LatLngBounds() {
	}

	public static final class Builder {
	}
}
