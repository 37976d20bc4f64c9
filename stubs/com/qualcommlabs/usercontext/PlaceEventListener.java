/*
 * Stand-in for the Gimbal context SDK's PlaceEventListener (Qualcomm Labs, served by no registry).
 */
package com.qualcommlabs.usercontext;

import com.qualcommlabs.usercontext.protocol.PlaceEvent;

public interface PlaceEventListener {
	void placeEvent(PlaceEvent placeEvent);
}
