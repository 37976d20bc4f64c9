/*
 * Drives the Android player through a state machine built by PlayerStateCore. Callers and player
 * events feed actions into input, which maps each one onto a machine input, and each state entered
 * switches the visible player type and starts content or ads. Entering PRE_PLAYBACK tags ad clips,
 * builds chaptered content from the playlist, copies its times back into the playlist and starts
 * play. Chapter changes and the end of content pass through PRE_ADS into ADS, and a finished ad
 * group returns to PLAYBACK. A latch created in PRE_PLAYBACK and counted down by
 * FINISH_MAIN_VID_INIT holds back the first resume until the main video has loaded.
 */
package com.calbeto.pdk.state.impl.android;

import com.calbeto.event.ValueChangeEvent;
import com.calbeto.event.ValueChangeHandler;
import com.calbeto.pdk.chapters.impl.core.ChapterBuilder;
import com.calbeto.pdk.contentsequencer.api.data.Content;
import com.calbeto.pdk.controls.api.HasControls;
import com.calbeto.pdk.player.control.api.HasMediaPlayerControl;
import com.calbeto.pdk.smil.api.shared.data.Playlist;
import com.calbeto.pdk.state.api.CanShowPlayer;
import com.calbeto.pdk.state.api.MediaPlayerControlProxy;
import com.calbeto.pdk.state.api.PlaybackPlayer;
import com.calbeto.pdk.state.api.PlayerState;
import com.calbeto.pdk.state.api.PlayerStateData;
import com.calbeto.pdk.state.api.event.AdGroupFinish;
import com.calbeto.pdk.state.api.event.PlayerChapterChange;
import com.calbeto.pdk.state.api.event.PlayerFinishChange;
import com.calbeto.pdk.state.impl.android.util.ContentPlaylistCopier;
import com.calbeto.pdk.state.impl.shared.PlayerStateCore;
import com.calbeto.pdk.state.impl.shared.ads.AdController;
import com.calbeto.pdk.state.impl.shared.player.contentutil.BaseClipAdTagger;
import com.calbeto.state.dsl.Function;
import com.calbeto.state.dsl.OnInput;
import com.calbeto.state.dsl.StateExit;
import com.calbeto.state.dsl.StateMachine;
import com.calbeto.util.log.debug.Debug;

import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import javax.inject.Inject;
import javax.inject.Named;

public class PlayerStateAndroidImpl implements PlayerState {

    private final MediaPlayerControlProxy mediaPlayerControlProxy;
    private final CanShowPlayer canShowPlayer;
    private final PlaybackPlayer playbackPlayer;
    private final AdController adController;
    private final HasMediaPlayerControl chapteredMediaPlayerControl;
    private final HasControls hasControls;
    private final BaseClipAdTagger adTagger;
    /**
     * Each instance builds its own machine; the constructor then registers the state-change, input
     * and exit callbacks on it.
     */
    private final StateMachine<PlayerStateCore.State, PlayerStateCore.Input, PlayerStateData> stateMachine = new PlayerStateCore().getStateMachine();
    /**
     * True from PRE_PLAYBACK until the first ADS state or the delayed start; while true, ADS
     * records no pause, so the first PLAYBACK resumes content.
     */
    private volatile boolean initPlay = true;
    /**
     * Whether content was paused when ads began; PLAYBACK passes it to pause so content returns in
     * the play or pause state it was left in.
     */
    private boolean isPausedCache = false;
    /**
     * Replaced with a fresh one-count latch on every PRE_PLAYBACK; PLAYBACK reads its count to
     * choose between an immediate resume and the delayed start.
     */
    private volatile CountDownLatch initLatch;
    ContentPlaylistCopier copier = new ContentPlaylistCopier();
    ChapterBuilder chapterBuilder;
    private ScheduledExecutorService scheduler = Executors.newScheduledThreadPool(1);

    @Inject
    public PlayerStateAndroidImpl(MediaPlayerControlProxy mediaPlayerControlProxy, CanShowPlayer canShowPlayer, PlaybackPlayer playbackPlayer, AdController adController,
            @Named("chapteredMediaPlayerControl") HasMediaPlayerControl chapteredMediaPlayerControl, HasControls hasControls,
            ChapterBuilder chapterBuilder) {
        this.mediaPlayerControlProxy = mediaPlayerControlProxy;
        this.canShowPlayer = canShowPlayer;
        this.playbackPlayer = playbackPlayer;
        this.adController = adController;
        this.chapteredMediaPlayerControl = chapteredMediaPlayerControl;
        this.hasControls = hasControls;
        this.chapterBuilder = chapterBuilder;
        this.adTagger = new BaseClipAdTagger();
        addValueChangeHandlers(playbackPlayer, adController);

        // Every state change goes to onStateChange, every input that carries a paused flag in
        // PLAYBACK or ADS is forwarded to the player, and exits are allowed.
        stateMachine.call(new Function<PlayerStateCore.State, PlayerStateData>() {

            @Override
            public void when(PlayerStateCore.State oldState, PlayerStateCore.State newState, PlayerStateData playerStateData) {
                onStateChange(oldState, newState, playerStateData);
            }
        }).call(new OnInput<PlayerStateCore.State, PlayerStateData>() {

            @Override
            public void when(PlayerStateCore.State state, PlayerStateData playerStateData) {
                // Not sure the thread handling on this is thread-safe.
                if(playerStateData.getPaused() != null && (state == PlayerStateCore.State.PLAYBACK || state == PlayerStateCore.State.ADS)) {
                    // A null paused flag means the input is not about pausing, so nothing is
                    // forwarded; in states other than PLAYBACK and ADS the flag is dropped.
                    playbackPlayer.pause(playerStateData.getPaused());
                }
            }
        }).allow(new StateExit<PlayerStateCore.State, PlayerStateData>() {
            @Override
            public boolean when(PlayerStateCore.State state, PlayerStateCore.State request, PlayerStateData playerStateData) {
                // Returning true means this hook never vetoes leaving the current state.
                return true;
            }
        }).end();
    }

    private void addValueChangeHandlers(PlaybackPlayer playbackPlayer, AdController adController) {
        // A chapter change becomes a PRE_ADS request carrying the new chapter's SMIL index, so ADS
        // can ask the ad controller whether that index has ads.
        playbackPlayer.getChapterChangeHandler().addValueChangeHandler(new ValueChangeHandler<PlayerChapterChange>() {
            @Override
            public void onValueChange(ValueChangeEvent<PlayerChapterChange> event) {
                int smilIndex = event.getValue().getSmilIndex();
                Debug.get().info("PlayerStateAndroidImpl got PlayerChapterChange event with SmilIndex " + smilIndex);
                fireAdStartAction(smilIndex);
            }
        });
        // The end of content is signalled by an ended flag and no SMIL index; ADS then calls
        // onFinish rather than onChapterChange.
        playbackPlayer.getFinishChangeHandler().addValueChangeHandler(new ValueChangeHandler<PlayerFinishChange>() {
            @Override
            public void onValueChange(ValueChangeEvent<PlayerFinishChange> event) {
                PlayerStateData data = new PlayerStateData();
                data.setEnded(true);
                input(Action.PRE_ADS, data);
            }
        });
        // When the ad controller finishes a group, content resumes by requesting PLAYBACK with
        // empty data.
        adController.getAdGroupFinishHandler().addValueChangeHandler(new ValueChangeHandler<AdGroupFinish>() {
            @Override
            public void onValueChange(ValueChangeEvent<AdGroupFinish> event) {
                input(Action.PLAYBACK, new PlayerStateData());
            }
        });
    }

    private void fireAdStartAction(int smilIndex) {
        PlayerStateData data = new PlayerStateData();
        data.setSMILIndex(smilIndex);
        input(Action.PRE_ADS, data);
    }

    private void onStateChange(PlayerStateCore.State oldState, PlayerStateCore.State newState, PlayerStateData playerStateData) {
        Debug.get().log("PlayerStateAndroidImpl, change state: " + oldState + " --> " + newState);
        switch (newState) {

            case PRE_PLAYBACK:
                // Each new playlist restarts the init handshake, so the next PLAYBACK waits until
                // FINISH_MAIN_VID_INIT counts this latch down.
                initPlay = true;
                initLatch = new CountDownLatch(1);
                mediaPlayerControlProxy.switchPlayerType(MediaPlayerControlProxy.PlayerType.STANDBY);
                Playlist playlist = playerStateData.getPlaylist();
                // Ad flags are set before copying because the copier pairs content entries only
                // with clips that are not ads.
                adTagger.populateAllBaseClipIsAdFlags(playlist.getBaseClips());
                List<Content> content = chapterBuilder.build(playlist.getBaseClips());
                // Writes each built content entry's start and end times onto the playlist's non-ad
                // clips in order, before the playlist reaches the ad controller.
                copier.copyStartEnd(content, playlist);

                adController.onPlay(playlist);
                playbackPlayer.play(content);

                break;
            case PLAYBACK:
                mediaPlayerControlProxy.switchPlayerType(MediaPlayerControlProxy.PlayerType.CONTENT);
                hasControls.asCanManageControls().refresh();
                // if there is any portion of the main video init that is left over, delay the call to play() until
                // the video and pdk are in sync with one another. Should only trigger on initPlay
                if(initLatch.getCount() > 0) {
                    // Ten seconds; if the main video has not reported init by then, the delayed
                    // start gives up without resuming playback.
                    final long DELAY_TIMEOUT = 10 * 1000;
                    Debug.get().info(String.format("PlayerStateAndroidImpl Starting delayed init thread with timeout of %s ms", DELAY_TIMEOUT));
                    delayedInit(DELAY_TIMEOUT);
                } else {
                    // Latch already released, so content resumes or stays paused as recorded when
                    // ads began; e.g. content paused before a midroll stays paused.
                    playbackPlayer.pause(isPausedCache);
                }
                break;
            case PRE_STANDBY:
                mediaPlayerControlProxy.switchPlayerType(MediaPlayerControlProxy.PlayerType.STANDBY);
                break;
            case STANDBY:
                mediaPlayerControlProxy.switchPlayerType(MediaPlayerControlProxy.PlayerType.STANDBY);
                // Standby stops content playback before showing the player.
                playbackPlayer.stopPlayback();
                canShowPlayer.show();
                break;
            case PRE_ADS:
                // PRE_ADS only relays, re-entering the machine with the same data, so a chapter
                // change or finish goes straight on to ADS.
                input(Action.ADS, playerStateData);
                break;
            case ADS:
                // Sampled before the ad player takes over. On the first ADS after PRE_PLAYBACK
                // initPlay is true, so the cache is false; on a later midroll while content is
                // paused, isPlaying is false and the cache becomes true.
                isPausedCache = !initPlay && !chapteredMediaPlayerControl.asMediaPlayerControl().isPlaying();
                initPlay = false;
                // An ended flag enters the ad player whether or not hasAds reports ads; otherwise
                // an index without ads falls back to PLAYBACK at once.
                if(adController.hasAds(playerStateData.getSMILIndex()) || playerStateData.isEnded()) {
                    mediaPlayerControlProxy.switchPlayerType(MediaPlayerControlProxy.PlayerType.AD);
                    if(!playerStateData.isEnded()) {
                        adController.onChapterChange(playerStateData.getSMILIndex());
                    }
                    else {
                        adController.onFinish();
                    }
                }
                else {
                    Debug.get().info("PlayerStateAndroidImpl No Ads to play");
                    input(Action.PLAYBACK, new PlayerStateData());
                }
                break;
        }
    }

    /**
     * Waits on a background thread for the main video init to finish, then resumes playback.
     * If the timeout expires it only logs a warning and leaves the player as it is.
     */
    private void delayedInit(final long timeout) {
        // Waiting on a separate thread keeps the caller of the state machine from blocking for up
        // to the timeout.
        Thread thread = new Thread(new Runnable() {
            long start = System.currentTimeMillis();

            @Override
            public void run() {
                try {
                    // The field is read when the thread runs, so a PRE_PLAYBACK that replaces the
                    // latch meanwhile makes this wait on the new one; false means the timeout
                    // elapsed.
                    if(initLatch.await(timeout, TimeUnit.MILLISECONDS)) {
                        Debug.get().info("PlayerStateAndroidImpl Executing delayed start after playerLoaded.");
                        playbackPlayer.pause(false);
                        // Clearing initPlay here lets a later ADS state record the real paused
                        // state.
                        initPlay = false;
                    } else {
                        Debug.get().warn(String.format("PlayerStateAndroidImpl Timed out after %s ms, waiting for main video to load", timeout));
                    }

                } catch (InterruptedException e) {
                    Debug.get().warn("PlayerStateAndroidImpl Thread got interrupted while waiting for player init complete");
                }
            }
        });
        thread.start();
    }

    @Override
    public void input(Action action, PlayerStateData data) {

        // Apart from FINISH_MAIN_VID_INIT, each action maps one to one onto a REQUEST_ input;
        // calls made from inside onStateChange re-enter the machine.
        switch (action){

            case FINISH_MAIN_VID_INIT:
                // Releases a waiting delayed start; this action never reaches the state machine.
                initLatch.countDown();
                break;
            case PRE_PLAYBACK:
                stateMachine.input(PlayerStateCore.Input.REQUEST_PRE_PLAYBACK, data);
                break;
            case PLAYBACK:
                stateMachine.input(PlayerStateCore.Input.REQUEST_PLAYBACK, data);
                break;
            case PRE_STANDBY:
                stateMachine.input(PlayerStateCore.Input.REQUEST_PRE_STANDBY, data);
                break;
            case STANDBY:
                stateMachine.input(PlayerStateCore.Input.REQUEST_STANDBY, data);
                break;
            case PRE_ADS:
                stateMachine.input(PlayerStateCore.Input.REQUEST_PRE_ADS, data);
                break;
            case ADS:
                stateMachine.input(PlayerStateCore.Input.REQUEST_ADS, data);
                break;
            case PAUSE:
                stateMachine.input(PlayerStateCore.Input.REQUEST_PAUSE, data);
                break;
        }
    }
}
