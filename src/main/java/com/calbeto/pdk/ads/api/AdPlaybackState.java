/*
 * Immutable value holding one of four ad transitions, the start or end of an ad pod or of a single
 * ad.
 */
package com.calbeto.pdk.ads.api;

public class AdPlaybackState {
    public enum State {
        ON_AD_POD_START,
        ON_AD_POD_END,
        ON_AD_START,
        ON_AD_END
    }
    private final State state;

    public AdPlaybackState(State state) {
        this.state = state;
    }

    public State getState()
    {
        return state;
    }
}
