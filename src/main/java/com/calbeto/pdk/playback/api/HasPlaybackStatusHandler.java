/*
 * Exposes three separate handler registries, one per media player event, so listeners can
 * subscribe to errors, preparation and completion independently.
 */
package com.calbeto.pdk.playback.api;

import com.calbeto.event.HasValueChangeHandlers;
import com.calbeto.pdk.playback.api.data.PlaybackCompletion;
import com.calbeto.pdk.playback.api.data.PlaybackError;
import com.calbeto.pdk.playback.api.data.PlaybackPrepared;

/**
 * Reports the media player's error, prepared and completion events.
 */
public interface HasPlaybackStatusHandler {
	/**
	 * Error events carry the media player's what and extra codes.
	 */
	HasValueChangeHandlers<PlaybackError> getOnErrorHandler();

	HasValueChangeHandlers<PlaybackPrepared> getOnPreparedHandler();

	HasValueChangeHandlers<PlaybackCompletion> getOnCompletionHandler();
}
