package com.calbeto.videoengine.api.shared.event;

import com.calbeto.communication.event.Event;

/**
 * An event of the video engine; its type is its class's simple name.
 */
public class VideoEngineEvent implements Event {
	@Override
	public String getType() {
		return getClass().getSimpleName();
	}
}
