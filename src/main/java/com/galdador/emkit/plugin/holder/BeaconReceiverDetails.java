/*
 * A mutable holder of eight string properties, each with a getter and a setter. getBeaconReceivers
 * fills it with one setter per key of a JSON entry and then hands it to insertBeaconDetails. The
 * RSSI bounds stay text here. The presence check later parses the stored min_rssi and max_rssi
 * columns with Integer.parseInt.
 */
package com.galdador.emkit.plugin.holder;

/**
 * One beacon receiver as the beacons call lists it; the RSSI range is where it counts as present.
 */
public class BeaconReceiverDetails {
	/**
	 * Nothing is checked when a field is set, so every field starts null and keeps whatever string
	 * its setter receives.
	 */
	private String id, type, sub_type, dwell_time, min_rssi, max_rssi, relay_time_interval,
			max_sighting_interval;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getSub_type() {
		return sub_type;
	}

	public void setSub_type(String sub_type) {
		this.sub_type = sub_type;
	}

	public String getDwell_time() {
		return dwell_time;
	}

	public void setDwell_time(String dwell_time) {
		this.dwell_time = dwell_time;
	}

	/**
	 * This is the lower bound of the range. checkIfBeaconPresent counts min <= rssi <= max as in
	 * range, so both ends are inclusive.
	 */
	public String getMin_rssi() {
		return min_rssi;
	}

	public void setMin_rssi(String min_rssi) {
		this.min_rssi = min_rssi;
	}

	public String getMax_rssi() {
		return max_rssi;
	}

	public void setMax_rssi(String max_rssi) {
		this.max_rssi = max_rssi;
	}

	public String getRelay_time_interval() {
		return relay_time_interval;
	}

	public void setRelay_time_interval(String relay_time_interval) {
		this.relay_time_interval = relay_time_interval;
	}

	public String getMax_sighting_interval() {
		return max_sighting_interval;
	}

	public void setMax_sighting_interval(String max_sighting_interval) {
		this.max_sighting_interval = max_sighting_interval;
	}
}
