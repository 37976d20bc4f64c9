/*
 * Timer controls plus handlers notified when the timer status changes.
 */
package com.calbeto.pdk.player.api;

import com.calbeto.event.HasValueChangeHandlers;

public interface MediaPlayingTimer {

	void play();

	void pause();

	void destroy();

	HasValueChangeHandlers<MediaPlayingTimerStatus> getStatusChangeHandler();

}
