package com.calbeto.pdk.chapters.api;

import com.calbeto.event.HasValueChangeHandlers;
import com.calbeto.pdk.contentsequencer.api.ContentChange;
import com.calbeto.pdk.contentsequencer.api.data.Content;

import java.net.URISyntaxException;
import java.util.List;

/**
 * The interface which streamed chapters monitor implements.
 *
 */
public interface ChapterMonitor {

    /**
     * Returns a registration point for adding ChapterChange handlers.
     */
    HasValueChangeHandlers<ChapterChange> getChapterSeekHandler();

    /**
     * Returns the playing chapter of the current media, or null when there is none.
     */
    ChapterChange getCurrentChapter();

    /**
     * Maps a player time onto the media's own timeline. -1 means no matching content was playing.
     */
    long getPlaybackPosition(long currentTime);

    /**
     * Find the chapters upcoming after this position, and mark as isCurrent().
     * Notify any listeners in the ValueChangeHanlder.
     * Add the segment duration to currentTime and track the currentTime from now on.
     *
     * @param contents must be in order by start time
     * @return the new node to apply to the timeline
     */
    ContentChange play(List<Content> contents) throws URISyntaxException, NullPointerException, IllegalArgumentException;

    /**
     * Called when the playback has been interrupted, and a new
     * position has been determined.  Reset the lastPlaybackcurrentTime to -1 to guarantee an
     * increase on the next update call.
     */
    void reset();

    /**
     * This format of this chapter position is in the coordinates of the current time of the player's playback.
     * Chapters must preset on this current playback time ado the chapter still becomes the current node on the
     * timeline on the next update.  For example, assume a video start playback at time 0.
     * <p/>
     * <p/>chapter 0 -  0  to 10     current chapter is 0
     * <p/>play for 5 seconds  =============================
     * <p/>chapter 0 -  0  to 10     current chapter still is 0
     * <p/><br/>chapter 1 - 20 to 30    current chapter is 1
     * <p/>play for 5 seconds  ==============================
     * <p/><br/>chapter 0 -  0  to 10
     * <p/>chapter 1 - 20 to 15
     * <p/>chapter 2- 55 to 75    current chapter is 2
     * <p/><br/>play for 3 seconds  ===============================
     * <p/><br/>chapter 0 -  0  to 10
     * <p/>chapter 1 - 20 to 30    current chapter is 1
     * <p/>chapter 2- 50 to 75
     * <p/>play for 5 seconds  ===============================
     * <p/><br/>chapter 0 -  0  to 10     current chapter is 0
     * <p/>
     *
     * @param position the new time position on the current
     * @return the content change for the new position
     */
    ContentChange seek(long position) throws IllegalArgumentException;

    /**
     * Advances the timeline by the time elapsed since the previous call. The first call after
     * reset() only records the time and does not move the timeline.
     */
    void update(long currentTime) throws IllegalArgumentException;
}
