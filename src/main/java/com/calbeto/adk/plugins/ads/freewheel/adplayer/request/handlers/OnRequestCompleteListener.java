/*
 * Gives callers a one-shot gate for a FreeWheel ad request. run opens the latch for every event it
 * receives while fwConstants is set, and failures also reach the handler, so waitForCompletion
 * returns whatever the outcome. isComplete checks the same latch without blocking. setupLatch
 * frees any waiter and arms a new latch for the next request.
 */
package com.calbeto.adk.plugins.ads.freewheel.adplayer.request.handlers;

import com.calbeto.adk.plugins.ads.freewheel.adplayer.FreewheelAdPlayer;
import com.calbeto.util.log.debug.Debug;

import java.util.concurrent.CountDownLatch;

import tv.freewheel.ad.interfaces.IConstants;
import tv.freewheel.ad.interfaces.IEvent;
import tv.freewheel.ad.interfaces.IEventListener;

/**
 * Releases a latch when the ad request completes; any outcome but success is also reported to the
 * handler as an error.
 */
public class OnRequestCompleteListener implements IEventListener {

    private IConstants fwConstants;
    private FreewheelAdPlayer.FWAdHandler handler;

    private volatile CountDownLatch latch;

    public OnRequestCompleteListener(IConstants fwConstants, FreewheelAdPlayer.FWAdHandler handler) {
        this.fwConstants = fwConstants;
        this.latch = new CountDownLatch(1);
        this.handler = handler;
    }

    @Override
    public void run(IEvent e) {
        String eType = e.getType();
        // Boolean.valueOf on this text gives true only for "true" in any letter case, so any other
        // value counts as a failure.
        String eSuccess = e.getData().get(fwConstants.INFO_KEY_SUCCESS()).toString();

        if (fwConstants != null) {
            // Both a REQUEST_COMPLETE event with success false and any other event type take the
            // error branch.
            if (fwConstants.EVENT_REQUEST_COMPLETE().equals(eType) && Boolean.valueOf(eSuccess)) {
                Debug.get().info("Request completed successfully, releasing Freewheel request complete latch", getClass().getSimpleName());
                latch.countDown();
            } else {
                Debug.get().error("Request failed. Throwing error.", getClass().getSimpleName());
                handler.onError(new Exception("Freewheel request failed."));
                latch.countDown();
            }
        }
    }

    public void waitForCompletion() throws InterruptedException {
        this.latch.await();
    }

    public void setupLatch() {
        while (this.latch.getCount() > 0) {
            this.latch.countDown();
        }
        this.latch = new CountDownLatch(1);
    }

    public boolean isComplete() {
        // Becomes true once run has counted the current latch down, and goes back to false after
        // setupLatch.
        return this.latch.getCount() < 1;
    }
}
