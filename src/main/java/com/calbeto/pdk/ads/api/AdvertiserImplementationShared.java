/*
 * Contract for ad handling: preload a clip's ad pod, prepare ads for a playlist, and register
 * listeners that receive AdPlaybackState changes or AdErrorException errors.
 */
package com.calbeto.pdk.ads.api;

import com.calbeto.event.HandlerRegistration;
import com.calbeto.event.ValueChangeHandler;
import com.calbeto.pdk.smil.api.shared.data.Clip;
import com.calbeto.pdk.smil.api.shared.data.Playlist;

public interface AdvertiserImplementationShared {

    boolean preloadPod(final Clip clip);

    HandlerRegistration addEventListener(ValueChangeHandler<AdPlaybackState> valueChangeHandler);

    HandlerRegistration addErrorListener(ValueChangeHandler<AdErrorException> valueChangeHandler);

    void prepareAds(Playlist smil);

}
