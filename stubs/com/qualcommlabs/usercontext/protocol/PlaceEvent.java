/*
 * Stand-in for the Gimbal context SDK's PlaceEvent (Qualcomm Labs, served by no registry): the
 * device arrived at (AT) or left (LEFT) a place.
 */
package com.qualcommlabs.usercontext.protocol;

public class PlaceEvent {
	public static final String PLACE_EVENT_TYPE_AT = "AT";
	public static final String PLACE_EVENT_TYPE_LEFT = "LEFT";
	private final Place place;
	private final String eventType;

	public PlaceEvent(Place place, String eventType) {
		this.place = place;
		this.eventType = eventType;
	}

	public Place getPlace() {
		return place;
	}

	public String getEventType() {
		return eventType;
	}

	@Override
	public String toString() {
		return "PlaceEvent [eventType=" + eventType + ", placeId=" + place.getId() + ", placeName=" + place.getPlaceName() + "]";
	}
}
