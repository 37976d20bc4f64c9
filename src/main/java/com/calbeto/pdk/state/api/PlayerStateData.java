/*
 * Mutable holder of player state: the current playlist, an index named SMILIndex, an ended flag
 * and a paused flag, with plain setters and getters that do no checks.
 */
package com.calbeto.pdk.state.api;

import com.calbeto.pdk.smil.api.shared.data.Playlist;

/**
 *  Object maintaining the state of the player application
 */
public class PlayerStateData {

    private Playlist playlist;
    /**
     * Defaults to 0.
     */
    private int SMILIndex;
    private boolean ended;

    /**
     * Boxed, so it stays null until setPaused is first called, unlike ended, which the constructor
     * sets to false.
     */
    private Boolean paused;

    public PlayerStateData() {
        this.ended = false;
    }

    public void setPlaylist(Playlist playlist) {
       this.playlist = playlist;
    }

    public Playlist getPlaylist() {
        return playlist;
    }

    public Boolean getPaused() {
        return paused;
    }

    public void setPaused(Boolean paused) {
        this.paused = paused;
    }

    public void setSMILIndex(int SMILIndex) {
        this.SMILIndex = SMILIndex;
    }

    public int getSMILIndex() {
        return SMILIndex;
    }

    public boolean isEnded() {
        return ended;
    }

    public void setEnded(boolean ended) {
        this.ended = ended;
    }
}
