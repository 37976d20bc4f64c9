/*
 * Adapts a wrapped player control for Android's MediaController when content is split into
 * chapters. Transport and capability calls go straight to the wrapped control, while duration
 * comes from the content sequencer and positions and seeks pass through the chapter monitor.
 * Failures are softened rather than thrown: a position read returns -1 and isPlaying returns false
 * on IllegalStateException, and a rejected seek becomes a PlayerException event.
 */
package com.calbeto.pdk.state.impl.android;

import android.widget.MediaController;

import com.calbeto.event.ValueChangeEvent;
import com.calbeto.pdk.chapters.api.ChapterMonitor;
import com.calbeto.pdk.contentsequencer.api.ContentChange;
import com.calbeto.pdk.contentsequencer.api.ContentSequencer;
import com.calbeto.pdk.error.api.HasPlayerExceptionListener;
import com.calbeto.pdk.error.api.PlayerException;
import com.calbeto.pdk.player.control.api.HasMediaPlayerControl;

import javax.inject.Inject;
import javax.inject.Named;

/**
 * MediaPlayerControl that correctly handles chaptered content.
 * Duration, positions and seeks are mapped through the content sequencer and chapter monitor
 * instead of being taken directly from the underlying player.
 */

public class ChapteredMediaPlayerControl implements HasMediaPlayerControl, MediaController.MediaPlayerControl {

    private final HasMediaPlayerControl mediaPlayerControl;
    private final ContentSequencer contentSequencer;
    private final ChapterMonitor chapterMonitor;
    private final HasPlayerExceptionListener hasPlayerExceptionListener;

    @Inject
    public ChapteredMediaPlayerControl(@Named("playbackMediaPlayerControl") HasMediaPlayerControl mediaController,
                                       ContentSequencer contentSequencer,
                                       ChapterMonitor chapterMonitor, HasPlayerExceptionListener hasPlayerExceptionListener) {
        this.mediaPlayerControl = mediaController;
        this.contentSequencer = contentSequencer;
        this.chapterMonitor = chapterMonitor;
        this.hasPlayerExceptionListener = hasPlayerExceptionListener;
    }

    @Override
    public void start() {
        mediaPlayerControl.asMediaPlayerControl().start();
    }

    @Override
    public void pause() {
        mediaPlayerControl.asMediaPlayerControl().pause();
    }

    @Override
    public int getDuration() {
        // intValue keeps only the low 32 bits of the sequencer's long, so durations up to
        // Integer.MAX_VALUE pass unchanged.
        return new Long(contentSequencer.getDuration()).intValue();
    }

    @Override
    public int getCurrentPosition() {
        int returnValue = -1;
        try {
            // The wrapped player's raw position is handed to the chapter monitor, and its result
            // is what the controller sees; an IllegalStateException from either call leaves -1.
            Long playbackPosition = chapterMonitor.getPlaybackPosition(mediaPlayerControl.asMediaPlayerControl().getCurrentPosition());
            returnValue = playbackPosition.intValue();
        } catch (IllegalStateException e) {
            // underlying player is not ready; report -1
        }
        return returnValue;
    }

    @Override
    public void seekTo(int pos) {
        try {
            // pos is in the controller's timeline; the monitor turns it into a ContentChange, and
            // that change's position, narrowed to int, is what the wrapped player seeks to.
            ContentChange contentChange = chapterMonitor.seek(pos);
            mediaPlayerControl.asMediaPlayerControl().seekTo(new Long(contentChange.getChangedAtPosition()).intValue());
        } catch (IllegalArgumentException ex) {
           // An IllegalArgumentException from the monitor or from the wrapped seek is sent to the
           // exception listener with two zero codes, so seekTo returns normally, and no seek is
           // made if the monitor threw.
           hasPlayerExceptionListener.fireEvent(new ValueChangeEvent<PlayerException>(new PlayerException(ex, 0,0)));
        }
    }

    @Override
    public boolean isPlaying() {
        boolean isPlaying = false;
        try {
             isPlaying = mediaPlayerControl.asMediaPlayerControl().isPlaying();
        } catch (IllegalStateException e) {
            // underlying player is not ready; report not playing
        }
        return isPlaying;
    }

    @Override
    public int getBufferPercentage() {
        // Buffer, capability and audio-session queries are not mapped and report the wrapped
        // player directly.
        return mediaPlayerControl.asMediaPlayerControl().getBufferPercentage();
    }

    @Override
    public boolean canPause() {
        return mediaPlayerControl.asMediaPlayerControl().canPause();
    }

    @Override
    public boolean canSeekBackward() {
        return mediaPlayerControl.asMediaPlayerControl().canSeekBackward();
    }

    @Override
    public boolean canSeekForward() {
        return mediaPlayerControl.asMediaPlayerControl().canSeekForward();
    }

    @Override
    public int getAudioSessionId() {
        return mediaPlayerControl.asMediaPlayerControl().getAudioSessionId();
    }

    @Override
    public MediaController.MediaPlayerControl asMediaPlayerControl() {
        // Returns itself, so a caller holding this as a HasMediaPlayerControl gets the
        // chapter-mapped methods, not the wrapped player's.
        return this;
    }
}
