/*
 * Plays main content through a video engine and reports chapter changes and the end of playback to
 * listeners. The constructor subscribes to the chapter monitor, the playing timer and three video
 * engine events. play loads the first content of a change and starts the timer, after which timer
 * ticks feed the engine's current time into the chapter monitor. The monitor's seek events drive
 * engine seeks and PlayerChapterChange events. The engine's end event or a rejected timer update
 * produces a single PlayerFinishChange per play call, and failures go to the player exception
 * listener.
 */
package com.calbeto.pdk.state.impl.shared.player;

import com.calbeto.communication.event.EventHandler;
import com.calbeto.communication.exception.InvalidParameterException;
import com.calbeto.event.HasValueChangeHandlers;
import com.calbeto.event.HasValueChangeHandlersTrait;
import com.calbeto.event.PLEvent;
import com.calbeto.event.ValueChangeEvent;
import com.calbeto.event.ValueChangeHandler;
import com.calbeto.pdk.chapters.api.ChapterChange;
import com.calbeto.pdk.chapters.api.ChapterMonitor;
import com.calbeto.pdk.contentsequencer.api.ContentChange;
import com.calbeto.pdk.contentsequencer.api.data.Content;
import com.calbeto.pdk.error.api.HasPlayerExceptionListener;
import com.calbeto.pdk.error.api.PlayerException;
import com.calbeto.pdk.player.api.MediaPlayingTimer;
import com.calbeto.pdk.player.api.MediaPlayingTimerStatus;
import com.calbeto.pdk.state.api.PlaybackPlayer;
import com.calbeto.pdk.state.api.PlayerState;
import com.calbeto.pdk.state.api.PlayerStateData;
import com.calbeto.pdk.state.api.event.PlayerChapterChange;
import com.calbeto.pdk.state.api.event.PlayerFinishChange;
import com.calbeto.util.log.debug.Debug;
import com.calbeto.videoengine.api.shared.VideoEngineShared;
import com.calbeto.videoengine.api.shared.event.MediaLoadingEvent;
import com.calbeto.videoengine.api.shared.event.MediaPlayingEvent;
import com.calbeto.videoengine.api.shared.event.PlaybackErrorEvent;
import com.calbeto.videoengine.api.shared.event.VideoEngineEvent;

import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.inject.Inject;

public class PlaybackPlayerImpl implements PlaybackPlayer {

    private final VideoEngineShared videoEngine;
    private final MediaPlayingTimer mediaPlayingTimer;
    private final ChapterMonitor chapterMonitor;
    private final PlayerState playerState;
    private final HasPlayerExceptionListener hasPlayerExceptionListener;
    private final HasValueChangeHandlers<PlayerChapterChange> chapterChangeHandler = new HasValueChangeHandlersTrait<PlayerChapterChange>();
    private final HasValueChangeHandlers<PlayerFinishChange> finishChangeHandler = new HasValueChangeHandlersTrait<PlayerFinishChange>();

    /**
     * Set once a finish has been reported and cleared by play, so only one PlayerFinishChange
     * fires per play call.
     */
    private AtomicBoolean donePlaying = new AtomicBoolean(false);

    @Inject
    public PlaybackPlayerImpl(
            VideoEngineShared videoEngine,
            HasPlayerExceptionListener hasPlayerExceptionListener, 
            MediaPlayingTimer mediaPlayingTimer,
            ChapterMonitor chapterMonitor,
            PlayerState playerState) {
        this.videoEngine = videoEngine;
        this.hasPlayerExceptionListener = hasPlayerExceptionListener;
        this.mediaPlayingTimer = mediaPlayingTimer;
        this.chapterMonitor = chapterMonitor;
        this.playerState = playerState;
        initEventHandlers(videoEngine, hasPlayerExceptionListener, mediaPlayingTimer, chapterMonitor);
    }

    private void initEventHandlers(final VideoEngineShared videoEngine, final HasPlayerExceptionListener hasPlayerExceptionListener, final MediaPlayingTimer mediaPlayingTimer,
            final ChapterMonitor chapterMonitor) {
        chapterMonitor.getChapterSeekHandler().addValueChangeHandler(getChapterChangeHandler(videoEngine, chapterMonitor));

        mediaPlayingTimer.getStatusChangeHandler().addValueChangeHandler(getMediaPlayTimerHandler(videoEngine, chapterMonitor));
        // Each registration has its own try, so a rejected event name only logs a warning and the
        // remaining listeners are still added.
        try {
            videoEngine.addEventListener("PlaybackErrorEvent", getVideoEngineErrorHandler(hasPlayerExceptionListener));
        } catch (InvalidParameterException exception) {
            Debug.get().warn("Could not register PlaybackErrorEvent Listener on VideoEngine " + exception.getMessage(), this.getClass().getName());
        }
        try {
            videoEngine.addEventListener("OnMediaStart", getOnMediaStartHandler());
        } catch (InvalidParameterException exception) {
            Debug.get().warn("Could not register OnMediaStart Listener on VideoEngine " + exception.getMessage(), this.getClass().getName());
        }
        try {
            videoEngine.addEventListener("OnMediaEnd", getOnMediaEndHandler());
        } catch (InvalidParameterException exception) {
            Debug.get().warn("Could not register OnMediaEnd Listener on VideoEngine " + exception.getMessage(), this.getClass().getName());
        }
    }

    @Override
    public void play(List<Content> contentList) {
        // An empty list does nothing: there is no load, the timer does not start, and donePlaying
        // keeps its value.
        if (!contentList.isEmpty()) {
            try {
                ContentChange contentChange = chapterMonitor.play(contentList);
                // Only the first content of the change is loaded. The chapter monitor is
                // positioned at that content's start time, while the engine is loaded at its
                // absolute start time.
                Content content = contentChange.getContents().iterator().next();
                chapterMonitor.seek(content.getStartTime());
                // The long absolute start is narrowed with intValue, which keeps only the low 32
                // bits, so a value above 2147483647 would wrap.
                videoEngine.load(content.getMediaURI(), new Long(content.getAbsoluteStartTime()).intValue());
                mediaPlayingTimer.play();
                // The flag is cleared only after the engine and timer have started, which lets the
                // next end of playback fire a finish event again.
                donePlaying.set(false);
            } catch (Exception failure) {
                // Any failure becomes a PlayerException with zero codes and goes to the exception
                // listener. This includes an empty content set from the monitor, where next()
                // throws.
                fireEvent(new ValueChangeEvent<PlayerException>(new PlayerException(failure, 0, 0)));
             }
        }
    }

    private void fireEvent(PLEvent<?> plEvent) {
        hasPlayerExceptionListener.fireEvent(plEvent);
    }

    @Override
    public void pause(boolean pause) {
        videoEngine.pause(pause);
    }

    @Override
    public void setUseNativeControls(boolean useNativeControls) {
        videoEngine.setUseNativeControls(useNativeControls);
    }

    @Override
    public boolean getUseNativeControls() {
        return videoEngine.getUseNativeControls();
    }

    @Override
    public void stopPlayback() {
        // The timer stops before the engine pauses and unloads, so its ticks stop feeding
        // chapterMonitor.update.
        mediaPlayingTimer.pause();
        pause(true);
        videoEngine.unload();
    }

    private EventHandler<VideoEngineEvent> getOnMediaStartHandler() {
        return new EventHandler<VideoEngineEvent>() {
            @Override
            public void onEvent(VideoEngineEvent result) {
                MediaLoadingEvent startEvent = (MediaLoadingEvent) result;
                // Loading events below 100 percent are ignored. At 100 percent the engine is
                // paused and the player state machine receives FINISH_MAIN_VID_INIT, so loaded
                // media waits paused for that machine.
                if (startEvent.getPercentLoaded() == 100) {
                    Debug.get().log("PlaybackManagerDefaultImpl, got OnMediaStart from video engine");
                    pause(true);
                    playerState.input(PlayerState.Action.FINISH_MAIN_VID_INIT, new PlayerStateData());
                }
            }
        };
    }

    private EventHandler<VideoEngineEvent> getOnMediaEndHandler() {
        return new EventHandler<VideoEngineEvent>() {
            @Override
            public void onEvent(VideoEngineEvent result) {
                MediaPlayingEvent extractedEvent = (MediaPlayingEvent) result;
                Debug.get().log("PlaybackManagerDefaultImpl, got OnMediaEnd from video engine. position: " + extractedEvent.getCurrentTime());
                finishPlaying();
            }
        };
    }

    private EventHandler<VideoEngineEvent> getVideoEngineErrorHandler(final HasPlayerExceptionListener hasPlayerExceptionListener) {
        return new EventHandler<VideoEngineEvent>() {
            @Override
            public void onEvent(VideoEngineEvent result) {
                PlaybackErrorEvent errorEvent = (PlaybackErrorEvent) result;
                // The details string is parsed as a decimal int. A non-numeric value makes
                // Integer.parseInt throw NumberFormatException inside this handler.
                hasPlayerExceptionListener.fireEvent(new ValueChangeEvent<PlayerException>(new PlayerException(errorEvent.getErrorId(), Integer.parseInt(errorEvent.getDetails()))));
            }
        };
    }

    private ValueChangeHandler<MediaPlayingTimerStatus> getMediaPlayTimerHandler(final VideoEngineShared videoEngine, final ChapterMonitor chapterMonitor) {
        return new ValueChangeHandler<MediaPlayingTimerStatus>() {
            @Override
            public void onValueChange(final ValueChangeEvent<MediaPlayingTimerStatus> mediaPlayingTimerStatusValueChangeEvent) {
                // Each timer status change samples the engine position and hands it to the chapter
                // monitor.
                int currentTime = videoEngine.getCurrentTime();
                try {
                    Debug.get().log("PlaybackManagerDefaultImpl, timer update: " + currentTime);
                    chapterMonitor.update(currentTime);
                } catch (IllegalArgumentException e) {
                    Debug.get().log("PlaybackManagerDefaultImpl, end chapter at: " + currentTime);
                    pause(true);
                    finishPlaying();
                }
            }
        };
    }

    private void finishPlaying() {
        // getAndSet checks and sets in one atomic step. If the timer path finishes first and
        // OnMediaEnd follows, the first call flips false to true and fires, and the second sees
        // true and does nothing.
        if (!donePlaying.getAndSet(true)) {
            finishChangeHandler.fireEvent(new ValueChangeEvent<PlayerFinishChange>(new PlayerFinishChange()));
        }
    }

    private ValueChangeHandler<ChapterChange> getChapterChangeHandler(final VideoEngineShared videoEngine, final ChapterMonitor chapterMonitor) {
        return new ValueChangeHandler<ChapterChange>() {
            @Override
            public void onValueChange(final ValueChangeEvent<ChapterChange> changeValueChangeEvent) {
                final ChapterChange chapter = changeValueChangeEvent.getValue();
                Content content = chapter.getContent();
                int absoluteTime = new Long(content.getAbsoluteStartTime()).intValue();
                // delta is the offset of the change position within the chapter's own timeline.
                // With start time 10000, change position 12500 and absolute start 60000, delta is
                // 2500 and a non-adjacent seek goes to 62500.
                Long delta = chapter.getChangePosition() - content.getStartTime();
                Debug.get().log("PlaybackManagerDefaultImpl, new chapter : " + absoluteTime + ", " + delta);
                // The monitor is reset before any seek and before listeners hear of the new
                // chapter.
                chapterMonitor.reset();
                // For an adjacent chapter no seek is issued, and the engine keeps its current
                // position.
                if (!chapter.isAdjacentChapter()) {
                    int newPosition = absoluteTime + delta.intValue();
                    Debug.get().log("PlaybackManagerDefaultImpl, seeking into non-adjacent chapter : " + newPosition);
                    videoEngine.seek(newPosition);
                }
                // Listeners receive only the new content's smil index, not its times.
                chapterChangeHandler.fireEvent(new ValueChangeEvent<PlayerChapterChange>(new PlayerChapterChange(content.getSmilIndex())));
            }
        };
    }

    @Override
    public HasValueChangeHandlers<PlayerChapterChange> getChapterChangeHandler() {
        return chapterChangeHandler;
    }

    @Override
    public HasValueChangeHandlers<PlayerFinishChange> getFinishChangeHandler() {
        return finishChangeHandler;
    }

}
