/*
 * Drives playback of ad groups around a main content player, using only the first advertiser
 * plugin it is given. onPlay copies the playlist, seeds the shared AdControllerState with its
 * clips and lets the plugin prepare. onChapterChange and onFinish load the ads before a chapter or
 * after the last one, then start processing. Each ad is offered to the plugin through preloadPod.
 * An accepted ad pauses and hides the main player and starts ad playback, and the plugin's pod-end
 * or error events, routed through AsyncRunner, move on to the next ad. Once the state reports
 * inactive, the player is shown again and an AdGroupFinish event fires.
 */
package com.calbeto.pdk.state.impl.shared.ads.impl;

import com.calbeto.event.HasValueChangeHandlers;
import com.calbeto.event.HasValueChangeHandlersTrait;
import com.calbeto.event.ValueChangeEvent;
import com.calbeto.event.ValueChangeHandler;
import com.calbeto.pdk.ads.api.AdErrorException;
import com.calbeto.pdk.ads.api.AdPlaybackState;
import com.calbeto.pdk.ads.api.AdvertiserImplementationShared;
import com.calbeto.pdk.ads.api.HasAdvertiserImplementations;
import com.calbeto.pdk.smil.api.shared.data.Clip;
import com.calbeto.pdk.smil.api.shared.data.Playlist;
import com.calbeto.pdk.state.api.CanShowPlayer;
import com.calbeto.pdk.state.api.PlaybackPlayer;
import com.calbeto.pdk.state.api.event.AdGroupFinish;
import com.calbeto.pdk.state.impl.shared.ads.AdController;
import com.calbeto.pdk.state.impl.shared.ads.AdControllerState;
import com.calbeto.pdk.state.impl.shared.ads.AdPlaybackControl;
import com.calbeto.pdk.state.impl.shared.player.contentutil.ContentCopier;
import com.calbeto.util.log.debug.Debug;

import javax.inject.Inject;

public class AdControllerImpl implements AdController {
    private final ContentCopier copier = new ContentCopier();
    private final HasValueChangeHandlers<AdGroupFinish> adGroupFinishHandler = new HasValueChangeHandlersTrait<AdGroupFinish>();
    
    private final AdPlaybackControl playbackControl;
    private final AsyncRunner asyncRunner;
    private final CanShowPlayer canShowPlayer;
    private final PlaybackPlayer playbackPlayer;
    
    private final AdvertiserImplementationShared advertiserImplementation;

    /**
     * Package-visible field. Every handler below consults it to decide whether an ad group is in
     * progress and which clip comes next.
     */
    AdControllerState state = new AdControllerStateImpl( new AdClipCache());

    @Inject
    public AdControllerImpl(
            HasAdvertiserImplementations hasAdvertiserImplementations,
            AdPlaybackControl playbackControl,
            AsyncRunner asyncRunner,
            CanShowPlayer canShowPlayer,
            PlaybackPlayer playbackPlayer) {
        super();
        this.playbackControl = playbackControl;
        this.asyncRunner = asyncRunner;
        this.canShowPlayer = canShowPlayer;
        this.playbackPlayer = playbackPlayer;
        // With no advertiser the field stays null, no plugin listeners are registered, and the
        // loadAdClips calls below are skipped.
        advertiserImplementation = hasAdvertiserImplementations.getAdvertiserImplementations().isEmpty() ? null : hasAdvertiserImplementations.getAdvertiserImplementations().iterator().next();
        if(advertiserImplementation != null) {
            registerEventListeners();
        }
    }
    
    /**
     * Plugin events count only while an ad group is active. ON_AD_POD_END advances to the next ad,
     * and every other state is only logged.
     */
    void onAdPlaybackStateHandler(AdPlaybackState adPlaybackState) {
        if (state.isActive()) {
            Debug.get().info(String.format("AdController Recieved %s",adPlaybackState.getState()));
            switch(adPlaybackState.getState()) {
            case ON_AD_POD_END:
                processNextAdOrExit();
                break;
            default:
                //nothing
            }
        } else {
            Debug.get().warn(String.format("AdController received plugin event %s outside of active state, ignoring.",adPlaybackState.getState()));
        }
    }

    private void processNextAdOrExit() {
        // The next clip is fetched before isActive is checked, so the check sees the state after
        // this call. An inactive state ends the group without using curClip.
        Clip curClip = state.getAndIncrementNextAdClip();
        if (!state.isActive()) {
            Debug.get().info(String.format("AdController finished processing ad group"));
            exitAdPlayback();
            return;
        }
        Debug.get().info(String.format("AdController processing clip index %s",curClip.getClipIndex()));
        // When the plugin declines the pod, the method calls itself to try the following ad. A run
        // of declined ads therefore nests one call per skipped clip before the group ends.
        if(advertiserImplementation.preloadPod(curClip)) {
            Debug.get().info("AdController Plugin returned 'True' from preloadPod: pausing, hiding player and starting ad playback");
            // The main player is paused and hidden before the ad starts. exitAdPlayback later
            // shows it again but does not unpause it.
            playbackPlayer.pause(true);        
            canShowPlayer.hide();
            playbackControl.start();
        } else {
            Debug.get().info("AdController Plugin returned 'False' from preloadPod, skipping ad playback");
            processNextAdOrExit();
        }
    }
    
    @Override
    public boolean hasAds(int chapterSmilIndex) {
        return state.hasAds(chapterSmilIndex);
    }

    @Override
    public void onPlay(Playlist playlist) {
        Debug.get().info(String.format("AdController onPlay"));
        // Both the state and the plugin work from the copy made here, not from the caller's
        // playlist.
        Playlist playlistCopy = copier.copyPlaylist(playlist);
        state.init(playlistCopy.getBaseClips());
        if(advertiserImplementation != null) {
            advertiserImplementation.prepareAds(playlistCopy);
        }
    }

    @Override
    public void onChapterChange(int chSmilIndex) {
        Debug.get().info(String.format("AdController onChapterChange for index "+chSmilIndex));
        if(advertiserImplementation != null) {
            state.loadAdClipsPrior( chSmilIndex);
        }
        processNextAdOrExit();
    }

    @Override
    public void onFinish() {
        Debug.get().info(String.format("AdController onFinish"));
        if(advertiserImplementation != null) {
            state.loadAdClipsPost();
        }
        processNextAdOrExit();        
    }

    private void exitAdPlayback() {
        Debug.get().info(String.format("AdController exit Ad Playback"));
        canShowPlayer.show();
        state.exitAdPlayback();
        // Listeners learn that the group is over only after the player is visible again and the
        // state has left ad playback.
        adGroupFinishHandler.fireEvent(new ValueChangeEvent<AdGroupFinish>(new AdGroupFinish()));
    }

    @Override
    public HasValueChangeHandlers<AdGroupFinish> getAdGroupFinishHandler() {
        return adGroupFinishHandler;
    }
    
    private void registerEventListeners() {
        advertiserImplementation.addEventListener(new ValueChangeHandler<AdPlaybackState>() {
            @Override
            public void onValueChange(final ValueChangeEvent<AdPlaybackState> adPlaybackStateValueChangeEvent) {
                // Plugin events are not handled on the calling path. They are handed to
                // asyncRunner, which decides when onAdPlaybackStateHandler runs.
                asyncRunner.run(new AsyncRunner.AsyncRunnable() {
                    @Override
                    public void run() {
                        onAdPlaybackStateHandler(adPlaybackStateValueChangeEvent.getValue());
                    }
                });
            }
        });
        advertiserImplementation.addErrorListener(new ValueChangeHandler<AdErrorException>() {
            @Override
            public void onValueChange(ValueChangeEvent<AdErrorException> event) {
                asyncErrorHandler(event);
            }
        });
    }

    private void asyncErrorHandler(final ValueChangeEvent<AdErrorException> event) {
        asyncRunner.run(new AsyncRunner.AsyncRunnable() {
            
            @Override
            public void run() {
                if (state.isActive()) {
                    // The failing clip is logged and skipped by moving to the next ad, which is
                    // the same path a finished pod takes.
                    Debug.get().error(String.format("AdController got plugin error event on clip index %s, skipping ad. Error: %s",state.getCurrentAdClip().getClipIndex(),event.getValue()));
                    processNextAdOrExit();
                } else {
                    Debug.get().warn(String.format("AdController got plugin error event outside of active state, ignoring. Error: %s",event.getValue()));
                }
            }
        });
    }
    
    /**
     * Abstraction over how deferred work is scheduled. The instance comes in through the injected
     * constructor.
     */
    public interface AsyncRunner {
        public interface AsyncRunnable {
            void run();
        }
        void run(AsyncRunnable runnable);
    }
}
