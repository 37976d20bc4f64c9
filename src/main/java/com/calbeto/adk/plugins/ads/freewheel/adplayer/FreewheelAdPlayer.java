package com.calbeto.adk.plugins.ads.freewheel.adplayer;

import android.app.Activity;
import android.widget.FrameLayout;

import com.calbeto.adk.plugins.ads.freewheel.adplayer.request.FreewheelAdRequest;
import com.calbeto.adk.plugins.ads.freewheel.adplayer.request.FreewheelSlotPlayer;
import com.calbeto.adk.plugins.ads.freewheel.adplayer.util.PlaylistConfigUtil;
import com.calbeto.adk.plugins.ads.freewheel.adplayer.util.confighelper.AssetId;
import com.calbeto.adk.plugins.ads.freewheel.configuration.FreeWheelConfiguration;
import com.calbeto.adk.plugins.ads.freewheel.configuration.proxy.FreewheelConfigurationProxy;
import com.calbeto.adk.plugins.ads.freewheel.controls.FreewheelAdMediaPlayerControl;
import com.calbeto.adk.plugins.ads.freewheel.shared.AdInfoBean;
import com.calbeto.adk.plugins.ads.freewheel.shared.util.FreeWheelCustomDataParser;
import com.calbeto.pdk.smil.api.shared.data.BaseClip;
import com.calbeto.pdk.smil.api.shared.data.Playlist;
import com.calbeto.util.log.debug.Debug;

import java.io.UnsupportedEncodingException;
import java.util.Iterator;

import tv.freewheel.ad.AdManager;
import tv.freewheel.ad.interfaces.IAdContext;
import tv.freewheel.ad.interfaces.IAdManager;
import tv.freewheel.ad.interfaces.IConstants;

/**
 * Plays ads through the Freewheel SDK. The control flow looks like this:
 *
 * 	  1. {@link #submitAdRequest(Playlist)} builds an {@link tv.freewheel.ad.interfaces.IAdContext} from the
 *    configuration and the playlist and submits the ad request to Freewheel.
 *	  2. {@link #canPlayAd(AdInfoBean)} returns true while the request is still pending; once it is complete,
 *		 it checks whether there is a slot matching the AdInfoBean.
 *	  3. {@link #playAsyncWhenReady(AdInfoBean)} waits on a background thread until the request is complete and
 *		 then hands the ad to the {@link FreewheelSlotPlayer}.
 *
 * @see tv.freewheel.ad.interfaces.IAdContext
 * @see tv.freewheel.ad.interfaces.IEvent
 * @see tv.freewheel.ad.interfaces.ISlot
 * @see tv.freewheel.ad.interfaces.ITemporalSlot
 * @see tv.freewheel.ad.interfaces.ICreativeRendition
 * @see tv.freewheel.ad.interfaces.IEventListener
 */
public class FreewheelAdPlayer {

    /**
     * FWAdHandler Handler for Ad start, end, and error events
     */
    public interface FWAdHandler {
        void onAdStart();

        void onAdEnd();

        void onError(Throwable e);
    }

    /**
     * Freewheel ad manager, connected to the configured ad server and network.
     */
    private IAdManager fwAdm = null;

    private final Activity activity;
    private final FreeWheelConfiguration configuration;

    private final FrameLayout freewheelVideoDisplayBase;

    //PlaylistConfigUtil implements all config business logic gathering ads config information
    PlaylistConfigUtil configUtil = null;

    private final FreewheelConfigurationProxy configurationProxy;

    private final FWAdHandler handler;
    private FreewheelAdMediaPlayerControl freewheelAdMediaPlayerControl;
    private FreewheelAdRequest request;
    private FreewheelSlotPlayer slotPlayer;

    /**
     * The ad manager is set up once per player with the server and network; a new ad context is
     * built for every submitted request.
     */
    public FreewheelAdPlayer(
            final Activity activity,
            FrameLayout freewheelVideoDisplayBase,
            FreeWheelConfiguration configuration,
            FWAdHandler handler,
            FreewheelConfigurationProxy configurationProxy,
            FreewheelAdMediaPlayerControl freewheelAdMediaPlayerControl
    ) {
        this.freewheelAdMediaPlayerControl = freewheelAdMediaPlayerControl;
        configUtil = new PlaylistConfigUtil(configuration, handler);
        this.activity = activity;
        this.freewheelVideoDisplayBase = freewheelVideoDisplayBase;
        this.configuration = configuration;
        this.handler = handler;

        log("Loading AdManager");
        fwAdm = AdManager.getInstance(this.activity.getApplicationContext());
        fwAdm.setServer(configuration.getAdsURL());
        fwAdm.setNetwork(configuration.getNetworkId());
        this.configurationProxy = configurationProxy;
    }

    /**
     * This must run before canPlayAd or playAsyncWhenReady, since it is what sets request and
     * slotPlayer. Each call replaces both.
     */
    public void submitAdRequest(Playlist playlist) {
        request = new FreewheelAdRequest(buildFreewheelContext(playlist), handler);
        request.submitRequest();
    }

    /**
     * Besides returning the context, this also creates a new slotPlayer bound to it.
     */
    private IAdContext buildFreewheelContext(Playlist playlist) {
        String fwProfile = configuration.getProfile();
        IAdContext fwContext = fwAdm.newContext();
        // The proxy gets the new context before the site section, video asset and custom key-value
        // calls below are routed through it.
        configurationProxy.setFreeWheelAdContext(fwContext);
        fwContext.setActivity(activity);
        fwContext.registerVideoDisplayBase(freewheelVideoDisplayBase);
        fwContext.setProfile(fwProfile, null, null, null);
        IConstants fwConstants = fwContext.getConstants();

        // Temporal Slots - Site Section + sometimes Video Asset
        int siteSectionNetworkId = configUtil.getSiteSectionNetworkId();
        // Each request gets its own random value from random().
        configurationProxy.setSiteSection(
                configuration.getSiteSectionId(),
                random(),
                siteSectionNetworkId,
                fwConstants.ID_TYPE_CUSTOM(),
                configuration.getSiteSectionFallbackId()
        );
        AssetId videoAssetId = configUtil.findVideoAssetId(playlist, fwConstants);
        // When no video asset ID is found for the playlist, only the site section is configured.
        if (videoAssetId != null) {
            int videoAssetNetworkId = configUtil.findVideoAssetNetworkId();
            configurationProxy.setVideoAsset(
                    videoAssetId.id,
                    configUtil.findContentDuration(playlist),
                    null,
                    fwConstants.VIDEO_ASSET_AUTO_PLAY_TYPE_ATTENDED(),
                    random(),
                    videoAssetNetworkId,
                    videoAssetId.type,
                    configuration.getVideoAssetFallbackId(),
                    fwConstants.VIDEO_ASSET_DURATION_TYPE_EXACT()
            );
        }

        // read Freewheel parameters if present from playlist and populate config.
        String freeWheelParametersKey = configuration.getKeyValuesField();
        // When the key-values field is null or empty, no clip is checked. Otherwise only the first
        // clip that has a value for the key is parsed, and later clips are ignored. An encoding
        // failure is rethrown unchecked and aborts submitAdRequest.
        FreeWheelCustomDataParser parser = new FreeWheelCustomDataParser(configurationProxy);
        // loop through clips to find the first ncKeyValuesString custom data value
        if (freeWheelParametersKey != null && !freeWheelParametersKey.isEmpty()) {
            for (BaseClip clip : playlist.getBaseClips()) {
                String ncKeyValuesString = clip.getContentCustomData().getValue(freeWheelParametersKey, false);
                if (ncKeyValuesString != null) {
                    try {
                        parser.parse(ncKeyValuesString);
                    } catch (UnsupportedEncodingException e) {
                        throw new RuntimeException(e.getMessage(), e);
                    }
                    break;
                }
            }
        }

        // This is built last, on the fully configured context, and registers its slot-ended
        // listener on that context.
        slotPlayer = new FreewheelSlotPlayer(
                fwContext,
                fwConstants,
                handler,
                freewheelAdMediaPlayerControl
        );
        return fwContext;
    }

    /**
     * Plays an ad once the ad request has completed.
     * <p/>
     * The waiting happens on its own background thread, so the caller is not blocked.
     *
     * @throws IllegalStateException if no ad request has been submitted yet
     */
    public void playAsyncWhenReady(final AdInfoBean adInfo) throws InterruptedException
    {
        // Checking request also covers slotPlayer, because submitAdRequest sets both.
        if (request == null)
        {
            throw new IllegalStateException("Cannot play ad before submitting a FreeWheel request first");
        }
        // Each call starts its own thread. The thread blocks first for the request response and
        // then in playAd until the slot ends. Only an interruption is reported through onError.
        // It keeps the request and slot player of this call, which a later request replaces.
        final FreewheelAdRequest request = this.request;
        final FreewheelSlotPlayer slotPlayer = this.slotPlayer;
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    request.waitForRequestComplete();
                    slotPlayer.playAd(adInfo);
                } catch (InterruptedException e) {
                    handler.onError(e);
                    log("Thread was interrupt when trying to play ad, aborted.");
                }
            }
        }).start();
    }

    /**
     * If the request for ads has finished, checks whether Freewheel returned a slot for the given ad.
     */
    public boolean canPlayAd(AdInfoBean adInfo) {
        // If the request has completed see if we can pick up a slot
        if (this.request.isRequestComplete()) {
            // Before the request completes, the method returns true. After that, the answer
            // depends on the slots in the latest response.
            return this.slotPlayer.hasSlotForAd(adInfo);
        } else {
            // The request hasn't completed yet so it's up to other players to determine if we can play
            return true;
        }
    }

    private int random() {
        // Math.random() is in [0, 1), so the result runs from 0 to Integer.MAX_VALUE - 1 and is
        // never negative. For example, 0.5 gives 1073741823.
        return (int) Math.floor(Math.random() * Integer.MAX_VALUE);
    }


    private void log(String msg) {
        Debug.get().info(msg, this.getClass().getSimpleName());
    }

    public void destroy() {
        // This disposes the current ad context through the slot player; before any request there
        // is none to dispose.
        if (slotPlayer != null) {
            slotPlayer.destroy();
        }
    }
}
