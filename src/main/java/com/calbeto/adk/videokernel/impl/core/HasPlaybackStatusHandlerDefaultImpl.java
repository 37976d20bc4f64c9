/*
 * Holds one handler source for each status: error, prepared and completion.
 */
package com.calbeto.adk.videokernel.impl.core;

import com.calbeto.event.HasValueChangeHandlers;
import com.calbeto.event.HasValueChangeHandlersTrait;
import com.calbeto.pdk.playback.api.HasPlaybackStatusHandler;
import com.calbeto.pdk.playback.api.data.PlaybackCompletion;
import com.calbeto.pdk.playback.api.data.PlaybackError;
import com.calbeto.pdk.playback.api.data.PlaybackPrepared;

/**
 * Holds one handler source for each playback status.
 */
public class HasPlaybackStatusHandlerDefaultImpl implements HasPlaybackStatusHandler {
	/**
	 * Each getter returns the same instance every time, so handlers added through one call receive
	 * events fired through any other.
	 */
	private final HasValueChangeHandlers<PlaybackError> onError = new HasValueChangeHandlersTrait<PlaybackError>();
	private final HasValueChangeHandlers<PlaybackPrepared> onPrepared = new HasValueChangeHandlersTrait<PlaybackPrepared>();
	private final HasValueChangeHandlers<PlaybackCompletion> onCompletion = new HasValueChangeHandlersTrait<PlaybackCompletion>();

	@Override
	public HasValueChangeHandlers<PlaybackError> getOnErrorHandler() {
		// Firing on a source runs its handlers synchronously, on the firing thread, in the order
		// they were added.
		return onError;
	}

	@Override
	public HasValueChangeHandlers<PlaybackPrepared> getOnPreparedHandler() {
		return onPrepared;
	}

	@Override
	public HasValueChangeHandlers<PlaybackCompletion> getOnCompletionHandler() {
		return onCompletion;
	}
}
