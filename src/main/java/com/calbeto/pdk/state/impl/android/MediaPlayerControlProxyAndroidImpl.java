/*
 * Routes every MediaPlayerControl call to one of three controls picked by switchPlayerType: the
 * chaptered control for CONTENT, an ad control for AD and the standby control for STANDBY. Each
 * call goes through the current control's asMediaPlayerControl at call time, so a switch changes
 * where all later calls land. The switch itself does not pause, seek or hand over position between
 * players.
 */
package com.calbeto.pdk.state.impl.android;

import android.widget.MediaController;

import com.calbeto.pdk.ads.api.HasAdMediaPlayerControls;
import com.calbeto.pdk.player.control.api.HasMediaPlayerControl;
import com.calbeto.pdk.state.api.MediaPlayerControlProxy;

import javax.inject.Inject;
import javax.inject.Named;

/**
 * Class to proxy to the various different mediaplayercontrols
 */
public class MediaPlayerControlProxyAndroidImpl implements MediaPlayerControlProxy, HasMediaPlayerControl, MediaController.MediaPlayerControl {

    private final HasMediaPlayerControl standbyMediaPlayerControl;
    private HasMediaPlayerControl currentMediaPlayerControl;
    private final HasMediaPlayerControl chapteredMediaPlayerControl;
    private final HasMediaPlayerControl adsMediaPlayerControl;
    /**
     * Stays null until switchPlayerType is first called, even though the current control already
     * starts as standby.
     */
    private PlayerType playerType;

    @Inject
    public MediaPlayerControlProxyAndroidImpl(@Named("standbyMediaPlayerControl") HasMediaPlayerControl standbyMediaPlayerControl,
                                              @Named("chapteredMediaPlayerControl") HasMediaPlayerControl chapteredMediaPlayerControl,
                                              HasAdMediaPlayerControls hasAdMediaPlayerControls) {
        this.standbyMediaPlayerControl = standbyMediaPlayerControl;
        this.chapteredMediaPlayerControl = chapteredMediaPlayerControl;
        // With no ad controls, AD falls back to the standby control; otherwise only the iterator's
        // first element is used, cast to HasMediaPlayerControl.
        if (hasAdMediaPlayerControls.getMediaPlayerControls().isEmpty()) {
            adsMediaPlayerControl = standbyMediaPlayerControl;
        } else {
            adsMediaPlayerControl = (HasMediaPlayerControl) hasAdMediaPlayerControls.getMediaPlayerControls().iterator().next();
        }
        currentMediaPlayerControl = standbyMediaPlayerControl;
    }

    @Override
    public MediaController.MediaPlayerControl asMediaPlayerControl() {
        // Returns itself, so a controller bound to the proxy keeps following later switches
        // instead of holding one player.
        return this;
    }

    @Override
    public void start() {
        currentMediaPlayerControl.asMediaPlayerControl().start();
    }

    @Override
    public void pause() {
        currentMediaPlayerControl.asMediaPlayerControl().pause();
    }

    @Override
    public int getDuration() {
        return currentMediaPlayerControl.asMediaPlayerControl().getDuration();
    }

    @Override
    public int getCurrentPosition() {
        return currentMediaPlayerControl.asMediaPlayerControl().getCurrentPosition();
    }

    @Override
    public void seekTo(int pos) {
        currentMediaPlayerControl.asMediaPlayerControl().seekTo(pos);
    }

    @Override
    public boolean isPlaying() {
        return currentMediaPlayerControl.asMediaPlayerControl().isPlaying();
    }

    @Override
    public int getBufferPercentage() {
        return currentMediaPlayerControl.asMediaPlayerControl().getBufferPercentage();
    }

    @Override
    public boolean canPause() {
        return currentMediaPlayerControl.asMediaPlayerControl().canPause();
    }

    @Override
    public boolean canSeekBackward() {
        return currentMediaPlayerControl.asMediaPlayerControl().canSeekBackward();
    }

    @Override
    public boolean canSeekForward() {
        return currentMediaPlayerControl.asMediaPlayerControl().canSeekForward();
    }

    @Override
    public int getAudioSessionId() {
        return currentMediaPlayerControl.asMediaPlayerControl().getAudioSessionId();
    }

    @Override
    public void switchPlayerType(PlayerType playerType) {
        this.playerType = playerType;
        // playerType is stored before the switch, so a value outside these three cases updates it
        // but leaves the current control unchanged; a null argument throws NullPointerException
        // here.
        switch (playerType) {
            case CONTENT: currentMediaPlayerControl = chapteredMediaPlayerControl; break;
            case AD: currentMediaPlayerControl = adsMediaPlayerControl; break;
            case STANDBY: currentMediaPlayerControl = standbyMediaPlayerControl; break;
        }
    } 

    public PlayerType getPlayerType() {
        return playerType;
    }

    public HasMediaPlayerControl getCurrentMediaPlayerControl() {
        return currentMediaPlayerControl;
    }

}
