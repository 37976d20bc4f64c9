/*
 * A plain holder filled through its setters; its type is "PlaybackErrorEvent", the class's simple
 * name given by VideoEngineEvent, which matches the listener name.
 */
package com.calbeto.videoengine.api.shared.event;

/**
 * A playback error: its id and details.
 */
public class PlaybackErrorEvent extends VideoEngineEvent {
	private int errorId;
	private String details;

	public int getErrorId() {
		return errorId;
	}

	public void setErrorId(int errorId) {
		this.errorId = errorId;
	}

	public String getDetails() {
		return details;
	}

	public void setDetails(String details) {
		this.details = details;
	}
}
