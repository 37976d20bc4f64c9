/*
 * Contract for a player that plays a list of Content, pauses or resumes by a flag, stops, switches
 * native controls on or off, and exposes handler registries for chapter-change and finish events.
 */
package com.calbeto.pdk.state.api;

import com.calbeto.event.HasValueChangeHandlers;
import com.calbeto.pdk.contentsequencer.api.data.Content;
import com.calbeto.pdk.state.api.event.PlayerChapterChange;
import com.calbeto.pdk.state.api.event.PlayerFinishChange;

import java.util.List;

public interface PlaybackPlayer {
    HasValueChangeHandlers<PlayerChapterChange> getChapterChangeHandler();
    HasValueChangeHandlers<PlayerFinishChange> getFinishChangeHandler();
    void play(List<Content> contentList);
    void pause(boolean paused);
    public boolean getUseNativeControls();
    public void setUseNativeControls(boolean useNativeControls);
    void stopPlayback();
}
