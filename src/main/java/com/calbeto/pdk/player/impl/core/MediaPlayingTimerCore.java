package com.calbeto.pdk.player.impl.core;

import com.calbeto.event.HasValueChangeHandlers;
import com.calbeto.event.HasValueChangeHandlersTrait;
import com.calbeto.event.ValueChangeEvent;
import com.calbeto.pdk.player.api.MediaPlayingTimerStatus;

/**
 * The timer's state: a tick fires a status event while playing, and tells the ticking thread to
 * stop once the timer is destroyed.
 */
public class MediaPlayingTimerCore {
	private final HasValueChangeHandlers<MediaPlayingTimerStatus> statusChangeHandler = new HasValueChangeHandlersTrait<MediaPlayingTimerStatus>();
	private volatile boolean playing;
	private volatile boolean destroyed;

	public void play() {
		playing = true;
	}

	public void pause() {
		playing = false;
	}

	public void destroy() {
		playing = false;
		destroyed = true;
	}

	/** One tick; false once destroyed. */
	public boolean update() {
		if (destroyed) {
			return false;
		}
		if (playing) {
			statusChangeHandler.fireEvent(new ValueChangeEvent<MediaPlayingTimerStatus>(new MediaPlayingTimerStatus()));
		}
		return true;
	}

	public HasValueChangeHandlers<MediaPlayingTimerStatus> getStatusChangeHandler() {
		return statusChangeHandler;
	}
}
