package com.veldato.bravo.bravodish.holder;

import java.io.Serializable;

/**
 * A point of interest of a map card. Latitude and longitude are decimal degrees as text.
 */
public class CardObjectPOI implements Serializable {

	private String name;
	private String address;
	private String description;
	private String latitude;
	private String longitude;

	public String getName() {
		return name;
	}

	public String getAddress() {
		return address;
	}

	public String getDescription() {
		return description;
	}

	public String getLatitude() {
		return latitude;
	}

	public String getLongitude() {
		return longitude;
	}
}
