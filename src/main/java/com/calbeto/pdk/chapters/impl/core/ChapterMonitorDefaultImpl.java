package com.calbeto.pdk.chapters.impl.core;

import com.calbeto.event.HasValueChangeHandlers;
import com.calbeto.event.HasValueChangeHandlersTrait;
import com.calbeto.event.ValueChangeEvent;
import com.calbeto.event.ValueChangeHandler;
import com.calbeto.pdk.chapters.api.ChapterChange;
import com.calbeto.pdk.chapters.api.ChapterMonitor;
import com.calbeto.pdk.contentsequencer.api.ContentChange;
import com.calbeto.pdk.contentsequencer.api.ContentSequencer;
import com.calbeto.pdk.contentsequencer.api.data.Content;
import com.calbeto.pdk.contentsequencer.api.data.Sequence;
import com.calbeto.pdk.contentsequencer.api.data.Track;
import com.calbeto.util.log.debug.Debug;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.List;
import java.util.Set;

import javax.inject.Inject;

/**
 * The laying out of the timeline and calculation of chapters in the timeline.
 */
public class ChapterMonitorDefaultImpl implements ChapterMonitor {

    private final HasValueChangeHandlers<ChapterChange> chapterSeekHandler;
    /**
     * -1 means there is no previous progress time, so update() only records the next one.
     */
    private long lastPlaybackCurrentTime = -1;
    /**
     * Only content with this URI counts. play() sets it, and before that no content matches.
     */
    private URI currentMediaURI;
    private final ContentSequencer contentSequencer;

    @Inject
    public ChapterMonitorDefaultImpl(ContentSequencer contentSequencer) {
        Debug.get().log("ChapterMonitorDefaultImpl, new ChapterMonitorDefaultImpl()");
        this.chapterSeekHandler = new HasValueChangeHandlersTrait<ChapterChange>();
        this.contentSequencer = contentSequencer;
        // Forwards a content change as a chapter change for the first content of the current media
        // only. A change with no such content fires nothing.
        this.contentSequencer.getContentChangeHandler().addValueChangeHandler(new ValueChangeHandler<ContentChange>() {
            @Override
            public void onValueChange(ValueChangeEvent<ContentChange> contentChangeValueChangeEvent) {
                for (Content content : contentChangeValueChangeEvent.getValue().getContents()) {
                    //Only content of the current media URI counts
                    if (content.getMediaURI().equals(currentMediaURI)) {
                        Debug.get().log("ChapterMonitorDefaultImpl, new chapter at: " + content.getStartTime() + ", " + content.getAbsoluteStartTime());
                        chapterSeekHandler.fireEvent(new ValueChangeEvent<ChapterChange>(
                            new ChapterChange(content,
                                contentChangeValueChangeEvent.getValue().getChangedAtPosition(), contentChangeValueChangeEvent.getValue().isAdjacentChapter())));
                        break;
                    }
                }
            }
        });
    }

    /**
     * First sets up the list so that the first content item becomes the next chapter on the time line.
     * But it is not yet playing, just cued up to be the next chapter on the timeline.
     * <p/>
     * Find the chapters upcoming after this position, and mark as isCurrent().
     * Notify any listeners in the ValueChangeHanlder.
     * Add the segment duration to currentTime and track the currentTime from now on.
     *
     * @param contentList must be in order by start time
     * @return the new node to apply to the timeline
     */
    @Override
    public ContentChange play(List<Content> contentList) throws URISyntaxException, NullPointerException, IllegalArgumentException {
        //Reset update counter once we start playing
        this.lastPlaybackCurrentTime = -1;

        //Create a sequence from the list of new content
        if (!contentList.isEmpty()) {
            Sequence sequence = new Sequence();
            Track track = new Track();
            track.addContent(contentList);
            sequence.addTrack(track);

            //Set up that content as a sequence on the contentSequencer
            contentSequencer.setSequence(sequence);

            //Immediately "seek" to the first position so the chapter seek listeners get the first content, but getCurrentContent() is not yet playing
            Content firstContent = contentList.get(0);
            // Must be set before the seek below, because seek matches contents by this URI.
            // Contents with another URI are ignored by seek and by getPlaybackPosition.
            currentMediaURI = firstContent.getMediaURI();
            // Throws IllegalArgumentException if the first start time is not below the sequencer's
            // duration.
            return seek(firstContent.getStartTime());
        } else {
            // An empty list leaves the sequencer and the current URI untouched.
            return null;
        }
    }

    @Override
    public long getPlaybackPosition(long currentTime) {
        // Stays -1 when nothing matches. Results below -1 are clamped to -1.
        long newTime = -1;
        Set<Content> playingNow = contentSequencer.getCurrentContent();
        if (playingNow.isEmpty()) {
            Debug.get().log("ChapterMonitorDefaultImpl, getPlaybackPosition: no content for position: " + currentTime);
        } else {
            if (currentMediaURI != null) {
                boolean found = false;
                //Only content of the current media URI counts
                for (Content content : playingNow) {
                    if (content.getMediaURI().equals(currentMediaURI)) {
                        // For example, absolute start 10000, start 20000 and currentTime 12500
                        // give 20000 + 2500 = 22500.
                        long timeInChapter = currentTime - content.getAbsoluteStartTime();
                        newTime = content.getStartTime() + timeInChapter;
                        if (newTime < -1) {
                            newTime = -1;
                        }
                        Debug.get().log("ChapterMonitorDefaultImpl, getPlaybackPosition, currentTime: " + currentTime);
                        Debug.get().log("ChapterMonitorDefaultImpl, getPlaybackPosition, currentChapter: " + content.getStartTime() + " - " + content.getEndTime() + " (" + content.getAbsoluteStartTime() + " - " + content.getAbsoluteEndTime() + ")");
                        Debug.get().log("ChapterMonitorDefaultImpl, getPlaybackPosition, returning: " + newTime);
                        found = true;
                        break;
                    }
                }
                if (!found) {
                    Debug.get().log("ChapterMonitorDefaultImpl, getPlaybackPosition: no matching url (" + currentMediaURI + ") for content at position: " + currentTime);
                }
            } else {
                Debug.get().log("ChapterMonitorDefaultImpl, getPlaybackPosition: no content because currentMediaURI is null");
            }
        }
        return newTime;
    }

    /**
     * The requested position can be either a relative value on the current chapter,
     * or an absolute value within all the chapters.  If there are available chapters
     * that have a startTime=position, and that chapter is not the current chapter, then
     * we assume that the desired position is the startingTime of a chapter, go for that chapter.
     * Other wise attempt to find the position within the current chapter.
     *
     * @param requestedPosition the new time position as a relative or absolute value
     * @return the chapter model for the new adjusted relative position on the time line.
     */
    @Override
    public ContentChange seek(long requestedPosition) throws IllegalArgumentException {
        long newContentAbsolutePosition = -1;
        Debug.get().log("ChapterMonitorDefaultImpl, seek to: " + requestedPosition);

        // Valid positions run from 0 up to, but not including, the sequencer's duration.
        if (requestedPosition < 0) {
            throw new IllegalArgumentException("seek(" + requestedPosition + ") less than zero");
        }
        if (requestedPosition >= contentSequencer.getDuration()) {
            throw new IllegalArgumentException("seek(" + requestedPosition + ") greater than " + contentSequencer.getDuration());
        }

        //Reset update counter once we seek
        this.lastPlaybackCurrentTime = -1;

        //If this seek position cannot be found on current content, then we should act as if the player has just gone to a new content now

        //Check to see if this is a new chapter in the node
        Set<Content> presentClip = contentSequencer.findNewContentAtPosition(requestedPosition);

        // A non-empty set means the position starts a new chapter. For example, start 20000,
        // absolute start 5000 and a request of 23000 give 5000 + 3000 = 8000. If no content has
        // the current URI, the absolute position stays -1.
        if (!presentClip.isEmpty()) {
            //Only content of the current media URI counts
            for (Content newContent : presentClip) {
                if (newContent.getMediaURI().equals(currentMediaURI)) {
                    long startTime = requestedPosition - newContent.getStartTime();
                    newContentAbsolutePosition = newContent.getAbsoluteStartTime() + startTime;

                    //Reset the content sequencer here that there is now a new "node" on the timeline
                    this.reset();
                    Debug.get().log("ChapteredMediaPlayerControl, seek, new chapter at: " + requestedPosition + " (" + newContentAbsolutePosition + ")");
                    break;
                }
            }
        }
        //If not a new chapter, we should get the current chapter of whatever position we are in and check that against requested position still
        else {
            // Same offset arithmetic against the chapter now playing. With no playing chapter the
            // seek fails before the sequencer is moved.
            ChapterChange currentChapterChange = this.getCurrentChapter();
            if (currentChapterChange != null) {
                long startTime = requestedPosition - currentChapterChange.getContent().getStartTime();
                newContentAbsolutePosition = currentChapterChange.getContent().getAbsoluteStartTime() + startTime;
                Debug.get().log("ChapteredMediaPlayerControl, seek, within chapter to: " + requestedPosition + " for absolute position " + newContentAbsolutePosition);
            } else {
                throw new IllegalArgumentException("seek(" + requestedPosition + ") found no chapters");
            }
        }

        // The sequencer moves only after the position has been validated and mapped.
        ContentChange rawContentChange = contentSequencer.seek(requestedPosition);

        //Marry the two together
        return new ContentChange(rawContentChange.getContents(), newContentAbsolutePosition, rawContentChange.isAdjacentChapter());
    }

    @Override
    public ChapterChange getCurrentChapter() {
        //Get all current content so we can find all active chapters at this time
        Set<Content> activeContents = contentSequencer.getCurrentContent();

        ChapterChange chapterChange = null;
        //Only content of the current media URI counts
        for (Content activeContent : activeContents) {
            if (activeContent.getMediaURI().equals(currentMediaURI)) {
                // Position 0 and not adjacent, because this describes the current chapter rather
                // than a change.
                chapterChange = new ChapterChange(activeContent, 0, false);
                break;
            }
        }


        return chapterChange;
    }

    /**
     * Called when playback with a new position change needs to be applied to the timeline.
     * Reset the lastPlaybackcurrentTime to -1 to guarantee an increase on the next update call.
     */
    @Override
    public void reset() {
        Debug.get().log("ChapterMonitorDefaultImpl, reset lastPlaybackCurrentTime from: " + lastPlaybackCurrentTime);
        this.lastPlaybackCurrentTime = -1;
        Debug.get().log("ChapterMonitorDefaultImpl, reset lastPlaybackCurrentTime is: " + lastPlaybackCurrentTime);
    }

    /**
     * Update the timeline according to the latest progress time in the video.
     */
    @Override
    public void update(long currentTime) throws IllegalArgumentException {
        long deltaTime = 0;
        // Values below 1 mean there is no baseline; this covers the -1 marker and also 0. For
        // example, update(5000) then update(5250) advances the sequencer by 250.
        if (lastPlaybackCurrentTime < 1L) {
            deltaTime = 0;
        } else {
            deltaTime = currentTime - lastPlaybackCurrentTime;
        }
        Debug.get().log("ChapterMonitorDefaultImpl, update: " + currentTime + ", " + lastPlaybackCurrentTime + ", " + deltaTime);
        lastPlaybackCurrentTime = currentTime;
        // Zero or backward deltas are not passed on, so this never moves the timeline back.
        if (deltaTime > 0) {
            contentSequencer.update(deltaTime);
        }
    }

    @Override
    public HasValueChangeHandlers<ChapterChange> getChapterSeekHandler() {
        return chapterSeekHandler;
    }

}
