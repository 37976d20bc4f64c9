/*
 * Runs release loading and playback as a state machine. input() turns each public action into a
 * machine input, and onStateChange performs the side effects of each state the machine enters.
 * Loading fetches release JSON, then shows the warming overlay and warms the release. Setting
 * fetches SMIL, then loads the playlist into playback. The asynchronous service callbacks feed
 * completion, failure and cancellation back into the same machine. A new request that arrives
 * mid-fetch enters a canceling state, which stores the requested URIs in the pending fields and
 * cancels the fetch; onCancelled then replays those URIs so the machine can continue to the new
 * load or set.
 */
package com.calbeto.pdk.state.impl.shared;

import com.calbeto.event.ValueChangeEvent;
import com.calbeto.pdk.error.api.HasPlayerExceptionListener;
import com.calbeto.pdk.error.api.PlayerException;
import com.calbeto.pdk.release.api.ReleaseWarmer;
import com.calbeto.pdk.smil.service.api.shared.SMILService;
import com.calbeto.pdk.smil.service.api.shared.SMILServiceValue;
import com.calbeto.pdk.state.api.OverlayHider;
import com.calbeto.pdk.state.api.ReleaseState;
import com.calbeto.pdk.state.api.ReleaseStateData;
import com.calbeto.playback.api.ControlPlayback;
import com.calbeto.service.json.api.JSONService;
import com.calbeto.service.json.api.JSONServiceValue;
import com.calbeto.state.dsl.Function;
import com.calbeto.state.dsl.OnInput;
import com.calbeto.state.dsl.StateExit;
import com.calbeto.state.dsl.StateMachine;
import com.calbeto.util.log.debug.Debug;

import java.net.URI;

import javax.inject.Inject;

/**
 * Holds the current state inside stateMachine and shares the callback registrations and pending
 * URIs between the state-entry handler and the service callbacks it creates.
 */
public class ReleaseStateDefaultImpl implements ReleaseState {

    /**
     * Keyed by the private State and Input enums; the ReleaseStateData passed with an input
     * becomes the payload handed to onStateChange for the resulting transition.
     */
    private final StateMachine<State,Input, ReleaseStateData> stateMachine;
    private final OverlayHider overlayHider;
    private final ReleaseWarmer releaseWarmer;
    private final JSONService jsonService;
    private final SMILService smilService;
    private final ControlPlayback controlPlayback;

    /**
     * Receives a PlayerException event whenever a JSON or SMIL fetch fails, just before the
     * machine falls back to STARTING.
     */
    private HasPlayerExceptionListener hasPlayerExceptionListener ;

    /**
     * Handle of the most recent SMIL fetch, assigned on entering SETTING_RELEASE; the set-release
     * canceling states call cancel() on it, so they rely on that earlier assignment.
     */
    private SMILService.CallbackRegistration setReleaseCallbackRegistration;
    /**
     * Handle of the most recent JSON fetch, assigned on entering LOADING_RELEASE and cancelled by
     * the load-release canceling states.
     */
    private JSONService.CallbackRegistration loadReleaseCallbackRegistration;

    /**
     * The pending URIs are written on entry to any canceling state and read by the onCancelled
     * callbacks to rebuild the follow-up request; each cancellation overwrites them and nothing
     * clears them.
     */
    private URI pendingReleaseURI;
    private URI pendingOriginalReleaseURI;


    @Inject
    public ReleaseStateDefaultImpl(ControlPlayback controlPlayback, OverlayHider overlayHider, ReleaseWarmer releaseWarmer, JSONService jsonService, SMILService smilService, HasPlayerExceptionListener exceptionListener) {
        this.controlPlayback = controlPlayback;
        this.overlayHider = overlayHider;
        this.releaseWarmer = releaseWarmer;
        this.jsonService = jsonService;
        this.smilService = smilService;
        this.hasPlayerExceptionListener = exceptionListener;


        // Transition table. A state defines transitions only for the inputs listed under it; for
        // example, REQUEST_SHOW_MENU_CARD has none during LOADING_RELEASE. The four canceling
        // states accept only their CANCELED_* input, so a second request during cancellation has
        // no transition. Both ERROR inputs lead back to STARTING, which accepts a fresh load or
        // set.
        stateMachine = new StateMachine<State, Input, ReleaseStateData>()
                .init(State.STARTING)

                .define(State.STARTING)
                    .when(Input.REQUEST_LOAD_RELEASE).change(State.LOADING_RELEASE)
                    .when(Input.REQUEST_SET_RELEASE).change(State.SETTING_RELEASE)
                .end()

                .define(State.LOADING_RELEASE)
                    .when(Input.REQUEST_LOAD_RELEASE).change(State.CANCELING_LOADING_RELEASE_FOR_LOAD_RELEASE)
                    .when(Input.REQUEST_SET_RELEASE).change(State.CANCELING_LOADING_RELEASE_FOR_SET_RELEASE)
                    .when(Input.COMPLETE_LOAD_RELEASE).change(State.SHOWING_OVERLAY)
                    .when(Input.ERROR_LOAD_RELEASE).change(State.STARTING)
                .end()

                .define(State.CANCELING_LOADING_RELEASE_FOR_LOAD_RELEASE)
                    .when(Input.CANCELED_LOAD_RELEASE).change(State.LOADING_RELEASE)
                .end()

                .define(State.CANCELING_LOADING_RELEASE_FOR_SET_RELEASE)
                    .when(Input.CANCELED_LOAD_RELEASE).change(State.SETTING_RELEASE)
                .end()

                .define(State.SHOWING_OVERLAY)
                    .when(Input.REQUEST_LOAD_RELEASE).change(State.LOADING_RELEASE)
                    .when(Input.REQUEST_SET_RELEASE).change(State.SETTING_RELEASE)
                    .when(Input.REQUEST_SET_WARMED_RELEASE).change(State.SETTING_WARMED_RELEASE)
                    .when(Input.REQUEST_SHOW_MENU_CARD).change(State.SHOWING_MENU_CARD_WARMED)
                .end()

                .define(State.SHOWING_MENU_CARD_WARMED)
                    .when(Input.REQUEST_HIDE_MENU_CARD).change(State.HIDDEN_MENU_CARD_WARMED)
                    .when(Input.REQUEST_LOAD_RELEASE).change(State.LOADING_RELEASE)
                    .when(Input.REQUEST_SET_RELEASE).change(State.SETTING_RELEASE)
                    .when(Input.REQUEST_SET_WARMED_RELEASE).change(State.SETTING_WARMED_RELEASE)
                .end()

                .define(State.HIDDEN_MENU_CARD_WARMED)
                    .when(Input.REQUEST_SHOW_MENU_CARD).change(State.SHOWING_MENU_CARD_WARMED)
                    .when(Input.REQUEST_LOAD_RELEASE).change(State.LOADING_RELEASE)
                    .when(Input.REQUEST_SET_RELEASE).change(State.SETTING_RELEASE)
                    .when(Input.REQUEST_SET_WARMED_RELEASE).change(State.SETTING_WARMED_RELEASE)
                .end()

                .define(State.SETTING_RELEASE)
                    .when(Input.REQUEST_LOAD_RELEASE).change(State.CANCELING_SETTING_RELEASE_FOR_LOAD_RELEASE)
                    .when(Input.REQUEST_SET_RELEASE).change(State.CANCELING_SETTING_RELEASE_FOR_SET_RELEASE)
                    .when(Input.COMPLETE_SET_RELEASE).change(State.PLAYING_RELEASE)
                    .when(Input.ERROR_SET_RELEASE).change(State.STARTING)
                .end()

                .define(State.SETTING_WARMED_RELEASE)
                    .when(Input.REQUEST_SET_RELEASE).change(State.SETTING_RELEASE)
                .end()

                .define(State.CANCELING_SETTING_RELEASE_FOR_LOAD_RELEASE)
                    .when(Input.CANCELED_SET_RELEASE).change(State.LOADING_RELEASE)
                .end()

                .define(State.CANCELING_SETTING_RELEASE_FOR_SET_RELEASE)
                    .when(Input.CANCELED_SET_RELEASE).change(State.SETTING_RELEASE)
                .end()

                .define(State.PLAYING_RELEASE)
                    .when(Input.REQUEST_SET_RELEASE).change(State.SETTING_RELEASE)
                    .when(Input.REQUEST_LOAD_RELEASE).change(State.LOADING_RELEASE)
                    .when(Input.REQUEST_SHOW_MENU_CARD).change(State.SHOWING_MENU_CARD_PLAYING_RELEASE)
                .end()

                .define(State.SHOWING_MENU_CARD_PLAYING_RELEASE)
                    .when(Input.REQUEST_HIDE_MENU_CARD).change(State.HIDDEN_MENU_CARD_PLAYING_RELEASE)
                    .when(Input.REQUEST_SET_RELEASE).change(State.SETTING_RELEASE)
                    .when(Input.REQUEST_LOAD_RELEASE).change(State.LOADING_RELEASE)
                .end()

                .define(State.HIDDEN_MENU_CARD_PLAYING_RELEASE)
                    .when(Input.REQUEST_SHOW_MENU_CARD).change(State.SHOWING_MENU_CARD_PLAYING_RELEASE)
                    .when(Input.REQUEST_SET_RELEASE).change(State.SETTING_RELEASE)
                    .when(Input.REQUEST_LOAD_RELEASE).change(State.LOADING_RELEASE)
                .end()

                .call(new Function<State, ReleaseStateData>() {
                    @Override
                    public void when(State oldState, State newState, ReleaseStateData releaseStateData) {
                        // Every transition is routed here together with the payload of the input
                        // that caused it, so all entry side effects live in one switch.
                        onStateChange(oldState, newState, releaseStateData);
                    }
                })
                .call(new OnInput<State, ReleaseStateData>() {
                    // The per-input hook is empty; all work happens on state change.
                    @Override
                    public void when(State state, ReleaseStateData releaseStateData) {
                    }
                })
                .allow(new StateExit<State, ReleaseStateData>() {
                    @Override
                    public boolean when(State state, State requested, ReleaseStateData releaseStateData) {
                        // The exit guard never vetoes a transition, so every transition defined in
                        // the table is taken.
                        return true;
                    }
                })
                .end();
    }

    @Override
    public void input(Action action, ReleaseStateData releaseStateData) {
        Debug.get().log("ReleaseState got action:" + action.toString(), "ReleaseStateDefaultImpl");
        switch (action) {

            case REQUEST_SET_RELEASE:
                stateMachine.input(Input.REQUEST_SET_RELEASE, releaseStateData);
                break;

            case REQUEST_SET_WARMED_RELEASE:
                stateMachine.input(Input.REQUEST_SET_WARMED_RELEASE, releaseStateData);
                break;

            case REQUEST_LOAD_RELEASE:
                stateMachine.input(Input.REQUEST_LOAD_RELEASE, releaseStateData);
                break;

            case REQUEST_SHOW_MENU_CARD:
                stateMachine.input(Input.REQUEST_SHOW_MENU_CARD, releaseStateData);
                break;

            case REQUEST_HIDE_MENU_CARD:
                stateMachine.input(Input.REQUEST_HIDE_MENU_CARD, releaseStateData);
                break;
        }
    }

    /**
     * The meaning of releaseStateData depends on the input that led here. It is the caller's data
     * for requests, a freshly built object for completions and cancellations, and null for errors.
     * STARTING ignores it, which is why the ERROR inputs can pass null.
     */
    private void onStateChange(State oldState, State newState, ReleaseStateData releaseStateData) {
        Debug.get().log("ReleaseState got state Change from:" + oldState + " to " + newState, "ReleaseStateDefaultImpl");

        switch (newState) {
            case STARTING:
                break;

            case LOADING_RELEASE:
                // Right away we can stop the playback
                controlPlayback.stopPlayback();
                // Fetches the release JSON using both the release URI and the original URI; the
                // registration is kept so that a later request can cancel this fetch.
                loadReleaseCallbackRegistration = jsonService.get(releaseStateData.getReleaseURI(), releaseStateData.getOriginalReleaseURI(), new JSONService.Callback() {
                    @Override
                    public void onSuccess(JSONServiceValue value) {
                        // Builds a fresh payload instead of reusing the request's, carrying the
                        // thumbnail and the service's converted and original URIs into
                        // SHOWING_OVERLAY.
                        ReleaseStateData releaseStateData = new ReleaseStateData();
                        releaseStateData.setWarmingOverlayThumbnailURI(getURIFromString(value.getRelease().getDefaultThumbnailUrl()));
                        releaseStateData.setReleaseURI(value.getConvertedReleaseURI());
                        releaseStateData.setOriginalReleaseURI(value.getOriginalReleaseURI());
                        stateMachine.input(Input.COMPLETE_LOAD_RELEASE, releaseStateData);
                    }

                    @Override
                    public void onFailure(Throwable throwable) {
                        // Reports the failure as a PlayerException with both numeric arguments set
                        // to 0, then returns the machine to STARTING with a null payload.
                        hasPlayerExceptionListener.fireEvent(new ValueChangeEvent<PlayerException>(new PlayerException(throwable,0,0)));
                        stateMachine.input(Input.ERROR_LOAD_RELEASE, null);
                    }

                    @Override
                    public void onCancelled(JSONServiceValue value) {
                        // Hides the overlay, then replays the URIs stored by the canceling state.
                        // Depending on which canceling state is active, CANCELED_LOAD_RELEASE
                        // moves the machine to LOADING_RELEASE or to SETTING_RELEASE.
                        overlayHider.hideOverlay();
                        ReleaseStateData releaseStateData = new ReleaseStateData();
                        releaseStateData.setReleaseURI(pendingReleaseURI);
                        releaseStateData.setOriginalReleaseURI(pendingOriginalReleaseURI);
                        stateMachine.input(Input.CANCELED_LOAD_RELEASE, releaseStateData);
                    }
                });
                break;

            case CANCELING_LOADING_RELEASE_FOR_SET_RELEASE:
                // The pending URIs must be stored before cancel(), because the onCancelled
                // callback reads them to build the next request.
                pendingReleaseURI = releaseStateData.getReleaseURI();
                pendingOriginalReleaseURI = releaseStateData.getOriginalReleaseURI();
                loadReleaseCallbackRegistration.cancel();
                break;

            case CANCELING_LOADING_RELEASE_FOR_LOAD_RELEASE:
                pendingReleaseURI = releaseStateData.getReleaseURI();
                pendingOriginalReleaseURI = releaseStateData.getOriginalReleaseURI();
                loadReleaseCallbackRegistration.cancel();
                break;

            case SHOWING_OVERLAY:
                // Uses the onSuccess payload: the thumbnail, which may be null, feeds the warming
                // overlay, and the original URI is handed to the warmer. SETTING_WARMED_RELEASE
                // later reads the URIs back from the warmer.
                overlayHider.showWarming(releaseStateData.getWarmingOverlayThumbnailURI());
                overlayHider.showOverlay();
                releaseWarmer.warm(releaseStateData.getOriginalReleaseURI());
                break;

            case SETTING_RELEASE:
                // Stops any current playback and removes the warming view before starting the SMIL
                // fetch, which is keyed only by the release URI.
                controlPlayback.stopPlayback();
                overlayHider.hideWarming();

                Debug.get().log("Calling SETTING_RELEASE for " + releaseStateData.getOriginalReleaseURI());
                setReleaseCallbackRegistration = smilService.get(releaseStateData.getReleaseURI(), new SMILService.Callback() {
                    @Override
                    public void onSuccess(SMILServiceValue value) {
                        // The completion payload carries only the playlist and release URI;
                        // PLAYING_RELEASE reads just the playlist.
                        ReleaseStateData releaseStateData = new ReleaseStateData();
                        releaseStateData.setPlaylist(value.getPlaylist());
                        releaseStateData.setReleaseURI(value.getReleaseURI());
                        stateMachine.input(Input.COMPLETE_SET_RELEASE, releaseStateData);
                    }

                    @Override
                    public void onFailure(Throwable throwable) {
                        hasPlayerExceptionListener.fireEvent(new ValueChangeEvent<PlayerException>(new PlayerException(throwable,0,0)));
                        stateMachine.input(Input.ERROR_SET_RELEASE, null);
                    }

                    @Override
                    public void onCancelled(SMILServiceValue value) {
                        // Replays the pending URIs as in the load cancellation, except that the
                        // overlay is not hidden here.
                        ReleaseStateData releaseStateData = new ReleaseStateData();
                        releaseStateData.setReleaseURI(pendingReleaseURI);
                        releaseStateData.setOriginalReleaseURI(pendingOriginalReleaseURI);
                        Debug.get().log("Calling CANCELED_SET_RELEASE for " + pendingOriginalReleaseURI);
                        stateMachine.input(Input.CANCELED_SET_RELEASE, releaseStateData);
                    }
                });
                break;

            case SETTING_WARMED_RELEASE:
                // Acts as a transient state: it immediately feeds REQUEST_SET_RELEASE with the
                // warmer's URIs from inside this handler, and that is the only transition defined
                // for it, so the machine continues into SETTING_RELEASE.
                ReleaseStateData warmedReleaseStateData = new ReleaseStateData();
                warmedReleaseStateData.setReleaseURI(releaseWarmer.getReleaseURI());
                warmedReleaseStateData.setOriginalReleaseURI(releaseWarmer.getOriginalReleaseURI());
                stateMachine.input(Input.REQUEST_SET_RELEASE, warmedReleaseStateData);
                break;

            case CANCELING_SETTING_RELEASE_FOR_SET_RELEASE:
                // Same pattern as the load cancellation: store the new request first, then cancel
                // the SMIL fetch, so that onCancelled can replay the request.
                pendingReleaseURI = releaseStateData.getReleaseURI();
                pendingOriginalReleaseURI = releaseStateData.getOriginalReleaseURI();
                setReleaseCallbackRegistration.cancel();
                break;

            case CANCELING_SETTING_RELEASE_FOR_LOAD_RELEASE:
                pendingReleaseURI = releaseStateData.getReleaseURI();
                pendingOriginalReleaseURI = releaseStateData.getOriginalReleaseURI();
                setReleaseCallbackRegistration.cancel();
                break;

            case PLAYING_RELEASE:
                // The playlist comes from the SMIL onSuccess payload that produced
                // COMPLETE_SET_RELEASE.
                controlPlayback.load(releaseStateData.getPlaylist());
                break;

            case SHOWING_MENU_CARD_WARMED:
                // Showing a menu card hides the overlay, and hiding the card shows the overlay
                // again. This holds for both the warmed and the playing variants.
                overlayHider.hideOverlay();
                break;

            case HIDDEN_MENU_CARD_WARMED:
                overlayHider.showOverlay();
                break;

            case SHOWING_MENU_CARD_PLAYING_RELEASE:
                overlayHider.hideOverlay();
                break;

            case HIDDEN_MENU_CARD_PLAYING_RELEASE:
                overlayHider.showOverlay();
                break;
        }
    }

    /**
     * Returns null for a null or empty string, so a release without a default thumbnail yields a
     * null warming URI. Any other string goes to URI.create, which throws IllegalArgumentException
     * if it is not a valid URI.
     */
    private static URI getURIFromString(String taskUrl) {
        return (taskUrl != null && !"".equals(taskUrl)) ? URI.create(taskUrl) : null;
    }

    /**
     * Internal machine inputs. Besides the public request actions, this includes the completion,
     * cancellation and error signals produced by the service callbacks.
     */
    private enum Input {
        REQUEST_SET_RELEASE,
        COMPLETE_SET_RELEASE,
        CANCELED_SET_RELEASE,
        ERROR_SET_RELEASE,
        REQUEST_LOAD_RELEASE,
        COMPLETE_LOAD_RELEASE,
        CANCELED_LOAD_RELEASE,
        REQUEST_SHOW_MENU_CARD,
        COMPLETE_SHOW_MENU_CARD,
        REQUEST_HIDE_MENU_CARD,
        COMPLETE_HIDE_MENU_CARD,
        REQUEST_SET_WARMED_RELEASE,
        ERROR_LOAD_RELEASE
    }

    /**
     * Each CANCELING_* state names the fetch being cancelled and the request that will follow it.
     * The *_WARMED and *_PLAYING_RELEASE menu-card states differ only in which states they can
     * return to.
     */
    private enum State {
        STARTING,
        LOADING_RELEASE,
        CANCELING_LOADING_RELEASE_FOR_SET_RELEASE,
        CANCELING_LOADING_RELEASE_FOR_LOAD_RELEASE,
        SHOWING_OVERLAY,
        SHOWING_MENU_CARD_WARMED,
        HIDDEN_MENU_CARD_WARMED,
        SETTING_RELEASE,
        CANCELING_SETTING_RELEASE_FOR_SET_RELEASE,
        CANCELING_SETTING_RELEASE_FOR_LOAD_RELEASE,
        SETTING_WARMED_RELEASE,
        PLAYING_RELEASE,
        SHOWING_MENU_CARD_PLAYING_RELEASE,
        HIDDEN_MENU_CARD_PLAYING_RELEASE,
    }

}
