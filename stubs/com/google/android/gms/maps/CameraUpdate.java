/*
 * Stand-in for Google Maps Android API v2's CameraUpdate (Play services maps, not served): a camera
 * move to a target (null keeps the target) and zoom.
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;

public final class CameraUpdate {
	final LatLng target;
	final float zoom;

	CameraUpdate(LatLng target, float zoom) {
		this.target = target;
		this.zoom = zoom;
	}
}
