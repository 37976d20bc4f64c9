package com.calbeto.pdk.smil.service.api.shared;

import java.net.URI;

/**
 * Abstraction for getting smil playlists
 */
public interface SMILService {
    
    /**
     * Use this to interact with your SMILService.get Request
     */
    public interface CallbackRegistration {
        /**
         * Call this if you want to cancel your request
         */
        public void cancel();
    }
    
    /**
     * Responses and various events are communicated back on this interface
     */
    public interface Callback {
        
        /**
         * Your get request has successfully completed and the callback return value is returned here from get
         * @param smilServiceValue contains the requested playlist or exception
         */
        public void onSuccess(SMILServiceValue smilServiceValue);
        
        /**
         * Called when request is cancelled
         * @param smilServiceValue contains the release url requested
         */
        public void onCancelled(SMILServiceValue smilServiceValue);
        
        /**
         * For exceptions thrown during request processing
         * @param throwable cause of failure
         */
        public void onFailure(Throwable throwable);
    }

    /**
     * Gets a playlist for the given release url - async.
     * @param releaseUrl to call
     * @param callback will talk to you. This is how you can interact with the complete request as well
     */
    CallbackRegistration get(URI releaseUrl, Callback callback);
    
}
