/*
 * Lets a thread block until a FreeWheel slot of the preroll, midroll or postroll time position
 * class finishes playing. The ad end event's custom id is used to look up the finished slot, and
 * run counts a one-count latch down only for those three classes. waitForCompletion blocks on that
 * latch, and release opens it when a slot could not be played. A counted-down latch stays open, so
 * setupLatch must arm a fresh one before each new wait.
 */
package com.calbeto.adk.plugins.ads.freewheel.adplayer.request.handlers;

import com.calbeto.util.log.debug.Debug;

import java.util.concurrent.CountDownLatch;

import tv.freewheel.ad.interfaces.IAdContext;
import tv.freewheel.ad.interfaces.IConstants;
import tv.freewheel.ad.interfaces.IEvent;
import tv.freewheel.ad.interfaces.IEventListener;
import tv.freewheel.ad.interfaces.ISlot;

public class OnAdEndListener implements IEventListener {

    private IConstants fwConstants;
    private IAdContext fwContext;

    /**
     * Volatile so a thread calling waitForCompletion reads the latch most recently installed by
     * setupLatch.
     */
    private volatile CountDownLatch latch;

    public OnAdEndListener(IConstants fwConstants, IAdContext fwContext) {
        this.fwConstants = fwConstants;
        this.fwContext = fwContext;
        this.latch = new CountDownLatch(1);
    }

    @Override
    public void run(IEvent e) {
        // The slot's custom id arrives in the event data under the INFO_KEY_CUSTOM_ID key, and the
        // cast requires it to be a String.
        String completedSlotID = (String) e.getData().get(fwConstants.INFO_KEY_CUSTOM_ID());
        ISlot completedSlot = fwContext.getSlotByCustomId(completedSlotID);

        Debug.get().info("Completed playing slot: ", getClass().getSimpleName());
        if (checkTimePositionClass(completedSlot)) {
            Debug.get().info("Releasing Ad Finished Latch: " + completedSlotID, getClass().getSimpleName());
            this.latch.countDown();
        } else {
            // Slots of other time position classes do not release the latch.
            Debug.get().warn("Expected Ad completion of type class PREROLL, MIDROLL, or POSTROLL but got " + completedSlot.getTimePositionClass() + ", ignoring.", getClass().getSimpleName());
        }
    }

    private boolean checkTimePositionClass(ISlot completedSlot) {
        return completedSlot.getTimePositionClass() == fwConstants.TIME_POSITION_CLASS_PREROLL()
                || completedSlot.getTimePositionClass() == fwConstants.TIME_POSITION_CLASS_MIDROLL()
                || completedSlot.getTimePositionClass() == fwConstants.TIME_POSITION_CLASS_POSTROLL();
    }

    public void waitForCompletion() throws InterruptedException {
        this.latch.await();
    }

    /**
     * Releases the thread waiting on the current latch when its slot could not be played.
     */
    public void release() {
        this.latch.countDown();
    }

    public void setupLatch() {
        // Drains the old latch first, so any thread still blocked on it is released before the
        // reference is replaced.
        while (this.latch.getCount() > 0) {
            this.latch.countDown();
        }
        this.latch = new CountDownLatch(1);
    }
}
