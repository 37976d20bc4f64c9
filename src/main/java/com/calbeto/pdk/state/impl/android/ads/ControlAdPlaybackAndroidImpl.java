/*
 * Starts ad playback on the first ad media player control the injected collection yields, and does
 * nothing when the collection is empty.
 */
package com.calbeto.pdk.state.impl.android.ads;

import com.calbeto.pdk.ads.api.HasAdMediaPlayerControl;
import com.calbeto.pdk.ads.api.HasAdMediaPlayerControls;
import com.calbeto.pdk.state.impl.shared.ads.AdPlaybackControl;

import javax.inject.Inject;

public class ControlAdPlaybackAndroidImpl implements AdPlaybackControl {
    private final HasAdMediaPlayerControl hasAdMediaPlayerControl;

    @Inject
    public ControlAdPlaybackAndroidImpl(HasAdMediaPlayerControls  hasAdMediaPlayerControls) {
        // TODO Need to pick which player we want to start, don't assume the first
        this.hasAdMediaPlayerControl = (hasAdMediaPlayerControls.getMediaPlayerControls().isEmpty() ? null : hasAdMediaPlayerControls.getMediaPlayerControls().iterator().next());
    }

    @Override
    public void start() {
        if(hasAdMediaPlayerControl != null) {
            hasAdMediaPlayerControl.asAdMediaPlayerControl().start();
        }
    }
}
