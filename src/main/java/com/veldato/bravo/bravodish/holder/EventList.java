package com.veldato.bravo.bravodish.holder;

import java.io.Serializable;
import java.util.List;

/**
 * A list of feed events, stored as Gson JSON {"events":[...]} for the feed and the favourites.
 */
public class EventList implements Serializable {

	private List<Event> events;

	public List<Event> getEvents() {
		return events;
	}

	public void setEvents(List<Event> events) {
		this.events = events;
	}
}
