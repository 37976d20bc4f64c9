/*
 * Stand-in for the Gimbal context SDK's ContextPlaceConnector (Qualcomm Labs, served by no
 * registry): plain. Gimbal's geofence and beacon sensing is not rebuilt: the place events that a
 * caller feeds it through firePlaceEvent go to its listeners while the user's permission is on.
 */
package com.qualcommlabs.usercontext;

import android.content.Context;

import com.qualcommlabs.usercontext.protocol.PlaceEvent;

import java.util.concurrent.CopyOnWriteArrayList;

public class ContextPlaceConnector {
	private final CopyOnWriteArrayList<PlaceEventListener> listeners = new CopyOnWriteArrayList<PlaceEventListener>();

	final Context application;

	ContextPlaceConnector(Context application) {
		this.application = application;
	}

	public void addPlaceEventListener(PlaceEventListener listener) {
		listeners.addIfAbsent(listener);
	}

	public void removePlaceEventListener(PlaceEventListener listener) {
		listeners.remove(listener);
	}

	/** Hands the event to the listeners; none while the SDK is not enabled. */
	public void firePlaceEvent(PlaceEvent event) {
		if (!ContextCoreConnectorFactory.get(application).isPermissionEnabled()) {
			return;
		}
		for (PlaceEventListener listener : listeners) {
			listener.placeEvent(event);
		}
	}
}
