/*
 * Finds and plays the Freewheel slot that matches an AdInfoBean. The constructor fills the ad-type
 * map with this context's time-position constants and registers an OnAdEndListener for slot-ended
 * events. playAd looks up the slot by type and index, posts play() to the main looper, and then
 * blocks the calling thread on the listener until the slot ends or play() fails. It reports start
 * and end through the handler. hasSlotForAd uses the same lookup without playing anything, and
 * destroy disposes the context.
 */
package com.calbeto.adk.plugins.ads.freewheel.adplayer.request;

import android.os.Handler;

import com.calbeto.adk.plugins.ads.freewheel.adplayer.FreewheelAdPlayer;
import com.calbeto.adk.plugins.ads.freewheel.adplayer.request.handlers.OnAdEndListener;
import com.calbeto.adk.plugins.ads.freewheel.controls.FreewheelAdMediaPlayerControl;
import com.calbeto.adk.plugins.ads.freewheel.shared.AdInfoBean;
import com.calbeto.adk.plugins.ads.freewheel.shared.util.AdType;
import com.calbeto.util.log.debug.Debug;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import tv.freewheel.ad.interfaces.IAdContext;
import tv.freewheel.ad.interfaces.IConstants;
import tv.freewheel.ad.interfaces.ISlot;

public class FreewheelSlotPlayer {
    private volatile IAdContext fwContext = null;
    private final FreewheelAdPlayer.FWAdHandler handler;
    private final FreewheelAdMediaPlayerControl freewheelAdMediaPlayerControl;
    OnAdEndListener onAdEndListener;

    /**
     * Static, so every instance shares one map; each constructor overwrites the three entries with
     * constants from its own IConstants.
     */
    private static Map<AdType, Integer> adTypeToFWTypeClassMap = new HashMap<AdType, Integer>();

    public FreewheelSlotPlayer(
            IAdContext fwContext,
            IConstants fwConstants,
            FreewheelAdPlayer.FWAdHandler handler,
            FreewheelAdMediaPlayerControl freewheelAdMediaPlayerControl
    )
    {
        this.fwContext = fwContext;
        this.handler = handler;
        this.freewheelAdMediaPlayerControl = freewheelAdMediaPlayerControl;

        adTypeToFWTypeClassMap.put(AdType.PREROLL,  fwConstants.TIME_POSITION_CLASS_PREROLL());
        adTypeToFWTypeClassMap.put(AdType.MIDROLL,  fwConstants.TIME_POSITION_CLASS_MIDROLL());
        adTypeToFWTypeClassMap.put(AdType.POSTROLL, fwConstants.TIME_POSITION_CLASS_POSTROLL());
        // One listener per instance, bound to this context. playAd waits on it, so slot-ended
        // events from this context are what unblock playback.
        onAdEndListener = new OnAdEndListener(fwConstants, fwContext);
        fwContext.addEventListener(fwConstants.EVENT_SLOT_ENDED(), onAdEndListener);

    }

    // Plays the slot matching the ad info and blocks until the slot has ended.
    public void playAd(AdInfoBean adInfo) throws InterruptedException
    {
        //Get the slot for the position of the ad.
        ISlot curSlot = getAdSlot(adInfo);

        log("Playing ad slot index " + adInfo.getSlotIndex() + " for type " + adInfo.getType());
        handler.onAdStart();
        // When no slot is found, onAdStart has already fired and onAdEnd follows immediately, so
        // the handler always gets a matching start and end pair.
        if (curSlot != null){
            freewheelAdMediaPlayerControl.setCurrentSlot(curSlot);
            log("Playing ad slot with custom id: " + curSlot.getCustomId());
            // The latch is set up before play() is posted, so a slot that ends very quickly counts
            // down this latch rather than a stale one.
            onAdEndListener.setupLatch();
            playOnMainThread(curSlot);
            // Wait here until the event listener calls countDown...
            onAdEndListener.waitForCompletion();
            // The current slot is cleared only after the slot ended or play() failed, so the media
            // control refers to the slot only while it is playing.
            freewheelAdMediaPlayerControl.setCurrentSlot(null);
            log("Finished playing ad.");
            handler.onAdEnd();
        } else {
            log("Didn't find an Ad slot " + adInfo.getSlotIndex() +
                    " for ad type " + adInfo.getType() + " skipping ad playback"
            );
            handler.onAdEnd();
        }
    }

    public boolean hasSlotForAd(AdInfoBean adInfo) {
        return getAdSlot(adInfo) != null;
    }

    private ISlot getAdSlot(AdInfoBean adInfo) {
        ArrayList<ISlot> slotList = fwContext.getSlotsByTimePositionClass(adTypeToFWTypeClassMap.get(adInfo.getType()));
        ISlot curSlot = null;
        // Ensure we don't get out-of-bounds exception in case the ad info is out of whack
        if (slotList != null && ((slotList.size() - 1) >= adInfo.getSlotIndex())) {
            curSlot = slotList.get(adInfo.getSlotIndex());
        }
        return curSlot;
    }

    // Slots are played on the main thread
    private void playOnMainThread(final ISlot nextSlot) {
        // play() is posted to the activity's main looper, so this returns at once. Exceptions from
        // play() reach onError on the main thread and release the thread waiting in playAd.
        new Handler(fwContext.getActivity().getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                try {
                    // This runs on the main thread after playOnMainThread has already returned;
                    // the thread blocked in playAd is still waiting.
                    nextSlot.play();
                } catch (Exception e){
                    handler.onError(e);
                    // Without this release, the thread in playAd would wait forever, because a
                    // slot that failed to play never sends a slot-ended event.
                    onAdEndListener.release();
                }
            }
        });
    }

    private void log(String msg)
    {
        Debug.get().info(msg, this.getClass().getSimpleName());
    }

    public void destroy(){
        // After the first call, fwContext is null, so repeated destroy calls do nothing.
        if(fwContext != null){
            log("FREEWHEELSLOT PLAYER DISPOSE");
            fwContext.dispose();
            fwContext = null;
            log("FREEWHEELSLOT PLAYER NULL");
        }
    }
}
