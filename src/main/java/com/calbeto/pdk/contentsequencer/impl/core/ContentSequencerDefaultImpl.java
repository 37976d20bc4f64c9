package com.calbeto.pdk.contentsequencer.impl.core;

import com.calbeto.event.HasValueChangeHandlers;
import com.calbeto.event.HasValueChangeHandlersTrait;
import com.calbeto.event.ValueChangeEvent;
import com.calbeto.pdk.contentsequencer.api.ContentChange;
import com.calbeto.pdk.contentsequencer.api.ContentSequencer;
import com.calbeto.pdk.contentsequencer.api.data.Content;
import com.calbeto.pdk.contentsequencer.api.data.Sequence;
import com.calbeto.pdk.contentsequencer.api.data.Track;
import com.calbeto.util.log.debug.Debug;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Query content at a position,
 * Fire events when the content changes.
 */

public class ContentSequencerDefaultImpl implements ContentSequencer {

	private final HasValueChangeHandlers<ContentChange> contentHasValueChangeHandlers = new HasValueChangeHandlersTrait<ContentChange>();

	private final SequenceInspector sequenceInspector = new SequenceInspector();
	private final ContentQuery contentQuery = new ContentQuery();

	private Sequence sequence = new Sequence();
	private long position;
	private long duration;
	/**
	 * After a change this holds everything found at the position of that change; the change itself
	 * reports only the content that was new.
	 */
	private Set<Content> lastChangedContent = new LinkedHashSet<Content>();

	public void setSequence(Sequence srcSequence) throws NullPointerException, IllegalArgumentException {
		Debug.get().log("ContentSequencerDefaultImpl, setSequence:");
		for(Track track: srcSequence.getTracks()) {
			for(Content content: track.getContents()) {
				Debug.get().log("ContentSequencerDefaultImpl, setSequence, content: "
						+ content.getMediaURI() + ", "
						+ content.getAbsoluteStartTime() + ", "
						+ content.getAbsoluteEndTime() + ", "
						+ content.getStartTime() + ", "
						+ content.getEndTime());
			}
		}
		//The inspect method can throw various exceptions for bad data.
		SequenceInspectorReport sequenceInspectorReport = sequenceInspector.inspect(srcSequence);
		// Inspect runs before any field is assigned, so a rejected sequence leaves the previous
		// sequence, position and duration in place.
		duration = sequenceInspectorReport.getSequenceDuration();
		position = 0;
		//Copy of the given argument.
		sequence = new Sequence(srcSequence);
		// Cleared so the first seek reports everything found and counts as adjacent.
		lastChangedContent = new LinkedHashSet<Content>();
	}

	public Sequence getSequence() {
		return sequence;
	}

	public long getPosition() {
		return position;
	}

	public long getDuration() {
		return duration;
	}

	public ContentChange seek(long position) throws IllegalArgumentException {
		// Both bounds are inclusive: seeking to exactly the duration is allowed.
		if(position > duration) {
			Debug.get().log("ContentSequencerDefaultImpl, seek: position " + position + " position past duration " + duration);
			throw new IllegalArgumentException("position past duration");
		}
		if(position < 0) {
			Debug.get().log("ContentSequencerDefaultImpl, seek: position " + position + " before zero");
			throw new IllegalArgumentException("position before zero");
		}
		Debug.get().log("ContentSequencerDefaultImpl, seek: position " + this.position + " --> " + position);
		this.position = position;
		ContentChange contentChange;
		Set<Content> newChangedContent = new LinkedHashSet<Content>();
		for(Track track: sequence.getTracks()) {
			contentQuery.findContentAtPosition(newChangedContent, position, track.getContents());
		}
		//If we have found a different list of changed content than last time then send an event.
		//Exclude any content that was found previously.
		if(!newChangedContent.equals(lastChangedContent)) {
			Set<Content> foundContent = new LinkedHashSet<Content>(newChangedContent);
			newChangedContent.removeAll(lastChangedContent);
			//Use some heuristics to see if the new content follows directly on the previous content.
			boolean isAdjacentChapter = lastChangedContent.isEmpty();
			if(!isAdjacentChapter) {
				for(Content newContent: newChangedContent) {
					for(Content oldContent: lastChangedContent) {
						// A gap under 250 ms counts as adjacent, e.g. old end 10000, new start
						// 10200 gives 200. A negative gap from overlap or a backward seek also
						// counts.
						if(newContent.getAbsoluteStartTime() - oldContent.getAbsoluteEndTime()
								< 250/*milliseconds*/) {
							isAdjacentChapter = true;
							break;
						}
					}
					if(isAdjacentChapter) {
						break;
					}
				}
			}
			//Create an event payload and fire it.
			contentChange = new ContentChange(newChangedContent, position, isAdjacentChapter);
			Debug.get().log("ContentSequencerDefaultImpl, found new chapters at position: "
					+ position + ", is isAdjacentChapter: " + isAdjacentChapter);
			// Handlers run before lastChangedContent is replaced, so getCurrentContent inside a
			// handler still returns the previous set.
			contentHasValueChangeHandlers.fireEvent(new ValueChangeEvent<ContentChange>(contentChange));
			//Set everything found as last changed to start the cycle over again.
			lastChangedContent = foundContent;
		}
		else {
			//Create an empty set to show no change.
			contentChange = new ContentChange(new LinkedHashSet<Content>(), position, false);
		}
		// When nothing changed, no event fires and the result carries an empty set with
		// isAdjacentChapter false.
		return contentChange;
	}

	public Set<Content> getCurrentContent() {
		return lastChangedContent;
	}

	/**
	 * Same query as seek, but it does not move the position, fire or store anything. If the found
	 * set equals the last one, the whole set is returned rather than an empty one.
	 */
	public Set<Content> findNewContentAtPosition(long position) {
		Set<Content> newChangedContent = new LinkedHashSet<Content>();
		for(Track track: sequence.getTracks()) {
			contentQuery.findContentAtPosition(newChangedContent, position, track.getContents());
		}
		//If we have found a different list of changed content than last time then
		//exclude any content that was found previously.
		if(!newChangedContent.equals(lastChangedContent)) {
			newChangedContent.removeAll(lastChangedContent);
		}
		return newChangedContent;
	}

	public ContentChange update(long positionDelta) throws IllegalArgumentException {
		// The sum is range-checked by seek, so a delta that leaves 0 to duration throws.
		return seek(position + positionDelta);
	}

	public HasValueChangeHandlers<ContentChange> getContentChangeHandler() {
		return contentHasValueChangeHandlers;
	}

}
