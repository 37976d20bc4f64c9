/*
 * Stand-in for Google Maps Android API v2's SupportMapFragment (Play services maps, not served):
 * plain; a support Fragment that shows a stand-in MapView and holds the GoogleMap.
 */
package com.google.android.gms.maps;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class SupportMapFragment extends Fragment {
	private final GoogleMap map = new GoogleMap();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return new MapView(getActivity());
	}

	public GoogleMap getMap() {
		return map;
	}
}
