/*
 * Wraps one Freewheel ad context and its single request. submitRequest registers a completion
 * listener and submits the request with a value of 3.0. waitForRequestComplete and
 * isRequestComplete both read that listener, which submitRequest creates, so both must be called
 * only after submitRequest.
 */
package com.calbeto.adk.plugins.ads.freewheel.adplayer.request;

import com.calbeto.adk.plugins.ads.freewheel.adplayer.FreewheelAdPlayer;
import com.calbeto.adk.plugins.ads.freewheel.adplayer.request.handlers.OnRequestCompleteListener;
import com.calbeto.util.log.debug.Debug;

import tv.freewheel.ad.interfaces.IAdContext;
import tv.freewheel.ad.interfaces.IConstants;

public class FreewheelAdRequest {
    private volatile OnRequestCompleteListener onRequestComplete;
    private volatile IAdContext fwContext = null;
    private volatile IConstants fwConstants = null;
    private final FreewheelAdPlayer.FWAdHandler handler;

    public FreewheelAdRequest(IAdContext fwContext, FreewheelAdPlayer.FWAdHandler handler) {
        this.fwContext = fwContext;
        this.handler = handler;
    }

    public void submitRequest() {
        //The context setup is created, now we can make an actual request the freewheel, registering for response events.
        fwConstants = fwContext.getConstants();
        // The listener is created and registered before the request is submitted, so the
        // completion event cannot fire before anyone is listening for it.
        onRequestComplete = new OnRequestCompleteListener(fwConstants, handler);
        fwContext.addEventListener(fwConstants.EVENT_REQUEST_COMPLETE(), onRequestComplete);


        log("Submitting ad request");
        fwContext.submitRequest(3.0);
    }

    /**
     * Blocks the calling thread until the listener reports completion, so it must not run on the
     * main thread.
     */
    public void waitForRequestComplete() throws InterruptedException {
        onRequestComplete.waitForCompletion();
    }

    public boolean isRequestComplete() {
        return onRequestComplete.isComplete();
    }

    private void log(String msg) {
        Debug.get().info(msg, this.getClass().getSimpleName());
    }
}
