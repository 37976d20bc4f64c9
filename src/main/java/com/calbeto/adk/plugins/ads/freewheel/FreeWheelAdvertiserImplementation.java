/*
 * Connects a FreeWheel ad player to the ads API. prepareAds submits an ad request for the
 * playlist, and preloadPod decides whether a clip's ad pod can be played and records it as the
 * current clip. Starting the returned ad player control asks the ad player to play that clip's
 * slot. Ad player callbacks are relayed, through value-change handlers held by the shared base
 * class, as ad pod start and end states or as AdErrorException events. The currentClip field is
 * the state shared between these steps: start uses the clip recorded by the last successful
 * preloadPod.
 */
package com.calbeto.adk.plugins.ads.freewheel;

import android.app.Activity;
import android.widget.FrameLayout;
import android.widget.MediaController;

import com.calbeto.adk.plugins.ads.freewheel.adplayer.FreewheelAdPlayer;
import com.calbeto.adk.plugins.ads.freewheel.configuration.FreeWheelConfiguration;
import com.calbeto.adk.plugins.ads.freewheel.configuration.proxy.FreewheelConfigurationProxy;
import com.calbeto.adk.plugins.ads.freewheel.configuration.proxy.FreewheelConfigurationProxyDefaultImpl;
import com.calbeto.adk.plugins.ads.freewheel.controls.FreewheelAdMediaPlayerControl;
import com.calbeto.adk.plugins.ads.freewheel.shared.AdInfoBean;
import com.calbeto.adk.plugins.ads.freewheel.shared.FreewheelAdvertiserImplementationShared;
import com.calbeto.adk.plugins.ads.freewheel.shared.util.AdType;
import com.calbeto.event.ValueChangeEvent;
import com.calbeto.pdk.ads.api.AdErrorException;
import com.calbeto.pdk.ads.api.AdMediaPlayerControl;
import com.calbeto.pdk.ads.api.AdPlaybackState;
import com.calbeto.pdk.ads.api.AdvertiserImplementation;
import com.calbeto.pdk.smil.api.shared.data.Clip;
import com.calbeto.pdk.smil.api.shared.data.Playlist;
import com.calbeto.util.log.debug.Debug;

public class FreeWheelAdvertiserImplementation extends FreewheelAdvertiserImplementationShared implements AdvertiserImplementation {

	/**
	 * Becomes true once preloadPod has considered the last preroll of the group; after that no
	 * further preroll is accepted until prepareAds resets it.
	 */
	private boolean playedPrerolls = false;
	/**
	 * Clip chosen by the last successful preloadPod; read by the control's start() and cleared
	 * when an ad pod ends or new ads are prepared.
	 */
	private Clip currentClip = null;
	private final FreewheelAdMediaPlayerControl freewheelAdMediaPlayerControl;
	private final FreewheelAdPlayer adPlayer;

	public FreeWheelAdvertiserImplementation(Activity activity, FrameLayout freewheelVideoDisplayBase, FreeWheelConfiguration config){
        // The control is built first because the ad player constructor receives it; its start()
        // refers to adPlayer only when invoked, after construction finishes.
        this.freewheelAdMediaPlayerControl = createFreewheelMediaPlayerControl();
		adPlayer = new FreewheelAdPlayer(activity, freewheelVideoDisplayBase, config, getHandler(), new FreewheelConfigurationProxyDefaultImpl(), freewheelAdMediaPlayerControl);
	}

	public FreeWheelAdvertiserImplementation(Activity activity, FrameLayout freewheelVideoDisplayBase, FreeWheelConfiguration config, FreewheelConfigurationProxy configProxy){
        this.freewheelAdMediaPlayerControl = createFreewheelMediaPlayerControl();
		adPlayer = new FreewheelAdPlayer(activity, freewheelVideoDisplayBase, config, getHandler(), configProxy, freewheelAdMediaPlayerControl);
	}

	/**
	 * Each call creates a new callback adapter that forwards errors to throwError and turns ad
	 * start and end into ON_AD_POD_START and ON_AD_POD_END states.
	 */
	private FreewheelAdPlayer.FWAdHandler getHandler(){
		return new FreewheelAdPlayer.FWAdHandler() {
			@Override
			public void onError(Throwable t) {
				throwError(t);
			}

			@Override
			public void onAdStart() {
				adPlaybackStateHasValueChangeHandlers.fireEvent(new ValueChangeEvent<AdPlaybackState>(new AdPlaybackState(AdPlaybackState.State.ON_AD_POD_START)));
			}

			@Override
			public void onAdEnd() {
				// Clearing the clip here means a later start() has no clip recorded until
				// preloadPod succeeds again.
				currentClip = null;
				adPlaybackStateHasValueChangeHandlers.fireEvent(new ValueChangeEvent<AdPlaybackState>(new AdPlaybackState(AdPlaybackState.State.ON_AD_POD_END)));
			}
		};
	}

    private FreewheelAdMediaPlayerControl createFreewheelMediaPlayerControl(){
        return new FreewheelAdMediaPlayerControl(){
            @Override
            public void start(){
                // Runs the base start behaviour, then converts the current clip into slot
                // information and queues it to play once the ad player is ready. An interruption
                // while waiting is reported as an ad error instead of being thrown.
                super.start();
                try{
                    AdInfoBean adInfo = adUtil.createAdInfo(currentClip);
                    log(String.format("Converting clipIndex %s to slot index %s for AdType %s", adInfo.getSmilIndex(), adInfo.getSlotIndex(), adInfo.getType()));
                    adPlayer.playAsyncWhenReady(adInfo);
                }catch(InterruptedException e){
                    throwError(e);
                }
            }
        };
    }

	private void throwError(Throwable t){
		adErrorExceptionHasValueChangeHandlers.fireEvent(new ValueChangeEvent<AdErrorException>(new AdErrorException(t)));
	}

	@Override
	public void prepareAds(Playlist playlist) {
		playedPrerolls = false;
		currentClip = null;
		// State is reset before the base class sees the playlist and before a new request is
		// submitted, so preroll and clip state from an earlier playlist never carries over.
		super.prepareAds(playlist);
		adPlayer.submitAdRequest(playlist);
	}

	@Override
	public boolean preloadPod(Clip clip) {
		AdType adType = adUtil.getAdType(clip.getClipIndex());
		AdInfoBean adInfo = adUtil.createAdInfo(clip);
		// Prerolls are accepted only while playedPrerolls is false. Reaching the last ad in the
		// group sets it even when that ad cannot be played, which closes the preroll phase.
		// Midrolls and postrolls are accepted whenever the player can play them; any other type
		// returns false.
		if(adType == AdType.PREROLL && !playedPrerolls){
			if(adUtil.isLastAdInGroup(clip)) {
				playedPrerolls = true;
			}
			if(adPlayer.canPlayAd(adInfo)) {
                currentClip = clip;
                return true;
            }
		} else if((adType == AdType.MIDROLL || adType == AdType.POSTROLL) && adPlayer.canPlayAd(adInfo)) {
            currentClip = clip;
            return true;
        }
		return false;
	}

	@Override
	public AdMediaPlayerControl asAdMediaPlayerControl() {
		// Both accessors return the same control, so starting it through either view triggers ad
		// playback.
		return freewheelAdMediaPlayerControl;
	}

	@Override
	public MediaController.MediaPlayerControl asMediaPlayerControl() {
		return freewheelAdMediaPlayerControl;
	}

    private void log(String msg){
        Debug.get().info(msg, this.getClass().getSimpleName());
    }

	public void destroy() {
		adPlayer.destroy();
	}
}
