package com.calbeto.videoengine.api.shared.event;

/**
 * Where the media is playing, and its duration, in milliseconds.
 */
public class MediaPlayingEvent extends VideoEngineEvent {
	private int currentTime;
	private int duration;

	public int getCurrentTime() {
		return currentTime;
	}

	public void setCurrentTime(int currentTime) {
		this.currentTime = currentTime;
	}

	public void setDuration(int duration) {
		this.duration = duration;
	}
}
