/*
 * Stand-in for the Gimbal context SDK's Place (Qualcomm Labs, served by no registry): a place (a
 * geofence or beacon) by id and name.
 */
package com.qualcommlabs.usercontext.protocol;

public class Place {
	private final Long id;
	private final String placeName;

	public Place(Long id, String placeName) {
		this.id = id;
		this.placeName = placeName;
	}

	public Long getId() {
		return id;
	}

	public String getPlaceName() {
		return placeName;
	}
}
