/*
 * Stand-in for Google Maps Android API v2's MapsInitializer (Play services maps, not served): the
 * stand-in maps need no set-up.
 */
package com.google.android.gms.maps;

import android.content.Context;

public final class MapsInitializer {

	private MapsInitializer() {
	}

	public static int initialize(Context context) {
		return 0;
	}
}
