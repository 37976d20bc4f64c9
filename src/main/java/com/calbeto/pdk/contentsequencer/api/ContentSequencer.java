/*
 * Contract for tracking a media position across a sequence of content tracks, reporting the newly
 * active content after a seek or a relative update, and notifying handlers of each content change.
 */
package com.calbeto.pdk.contentsequencer.api;

import com.calbeto.event.HasValueChangeHandlers;
import com.calbeto.pdk.contentsequencer.api.data.Content;
import com.calbeto.pdk.contentsequencer.api.data.Sequence;

import java.util.Set;

public interface ContentSequencer {

	void setSequence(Sequence sequence) throws NullPointerException, IllegalArgumentException;

	Sequence getSequence();

	long getPosition();
	long getDuration();

	ContentChange seek(long mediaPosition) throws IllegalArgumentException;

	Set<Content> getCurrentContent();

	Set<Content> findNewContentAtPosition(long mediaPosition);

	/**
	 * Moves the position by a relative amount; the default implementation seeks to the current
	 * position plus the delta.
	 */
	ContentChange update(long mediaPositionDelta) throws IllegalArgumentException;

	HasValueChangeHandlers<ContentChange> getContentChangeHandler();

}
