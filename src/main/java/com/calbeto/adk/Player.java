/*
 * Builds a per-player Guice injector from PlayerPresenterModule around the host view, takes the
 * presenter, playing timer, media player control and exception listener out of it, and exposes
 * release playback, an Android MediaPlayerControl and error listeners on top of them. Errors from
 * each supplied advertiser implementation are re-fired through the same exception listener, so
 * ErrorListeners receive ad errors as PlayerErrors too. The Lifecycle's destroy must come last: it
 * stops the timer and video, detaches the ad forwarders and nulls the presenter, control and
 * listener fields that the other methods dereference.
 */
package com.calbeto.adk;

import android.view.View;
import android.view.ViewGroup;
import android.widget.MediaController;
import android.widget.VideoView;

import com.google.inject.Guice;
import com.google.inject.Injector;
import com.calbeto.adk.lifecycle.HasLifecycle;
import com.calbeto.adk.lifecycle.Lifecycle;
import com.calbeto.adk.player.di.AdvertiserImplementationsContainer;
import com.calbeto.adk.player.di.PlayerHasMediaPlayerControlProvider;
import com.calbeto.adk.player.di.PlayerPresenterModule;
import com.calbeto.adk.player.di.VideoImplementationContainer;
import com.calbeto.adk.videokernel.api.VideoImplementation;
import com.calbeto.event.HandlerRegistration;
import com.calbeto.event.ValueChangeEvent;
import com.calbeto.event.ValueChangeHandler;
import com.calbeto.pdk.ads.api.AdErrorException;
import com.calbeto.pdk.ads.api.AdvertiserImplementation;
import com.calbeto.pdk.error.api.HasPlayerExceptionListener;
import com.calbeto.pdk.error.api.PlayerException;
import com.calbeto.pdk.player.api.MediaPlayingTimer;
import com.calbeto.pdk.player.api.shared.PlayerPresenter;
import com.calbeto.pdk.player.control.api.HasMediaPlayerControl;

import java.net.URI;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Player is the container for everything that plays releases.
 * Its components are built by an injector on construction.
 */
public class Player implements HasMediaPlayerControl, HasLifecycle {

    /**
     * Receives each PlayerException fired by the player, wrapped in a PlayerError together with
     * the Player that raised it.
     */
    public interface ErrorListener {
        void onError(PlayerError error);
    }

    /**
     * Handle returned by addErrorListener; remove detaches only the handler that one call
     * registered.
     */
    public interface ListenerRegistration {
        public void remove();
    }

    /**
     * Host view; destroy searches its direct children for a VideoView and then drops the
     * reference.
     */
    private ViewGroup playerView;
    private PlayerPresenter playerPresenter;

    /**
     * Kept final; destroy calls its own destroy instead of nulling it.
     */
    private final MediaPlayingTimer mediaPlayingTimer;
    /**
     * Comes from PlayerHasMediaPlayerControlProvider rather than a direct binding;
     * asMediaPlayerControl delegates to it.
     */
    private HasMediaPlayerControl mediaPlayerControl;
    // only set to null when destroy is called
    private HasPlayerExceptionListener hasPlayerExceptionListener;
    // the ad error forwarders, removed on destroy
    private final List<HandlerRegistration> adErrorRegistrations = new ArrayList<HandlerRegistration>();
    private final Lifecycle lifecycle;

    @Override
    public Lifecycle getLifecycle() {
        return lifecycle;
    }

    /**
     * Missing arguments go on as null; a null kernel is wrapped in VideoImplementationContainer,
     * and when the container reports none, VideoImplementationWithControlsProvider adds a default
     * kernel to playerView.
     */
    public Player(ViewGroup playerView) {
        this(playerView, null, null);
    }

    public Player(ViewGroup playerView, Collection<AdvertiserImplementation> advertiserImplementations) {
        this(playerView, null, advertiserImplementations);
    }

    public Player(ViewGroup playerView, VideoImplementation videoKernel) {
        this(playerView, videoKernel, null);
    }

    public Player(ViewGroup playerView, VideoImplementation videoKernel,
                  Collection<AdvertiserImplementation> advertiserImplementations) {
        this.playerView = playerView;

        // A fresh injector per Player makes every Singleton binding a separate instance for each
        // player, so two players never share a presenter, timer or listener.
        Injector injector = Guice.createInjector(new PlayerPresenterModule(playerView,
                        new VideoImplementationContainer(videoKernel),
                        new AdvertiserImplementationsContainer(advertiserImplementations)

        ));
        playerPresenter = injector.getInstance(PlayerPresenter.class);
        playerPresenter.setUseNativeControls(true);

        mediaPlayingTimer = injector.getInstance(MediaPlayingTimer.class);

        // The provider itself is looked up and then asked for the control, so its get decides
        // which control the player exposes.
        mediaPlayerControl = injector.getInstance(PlayerHasMediaPlayerControlProvider.class).get();

        // The same singleton that addErrorListener subscribes to and the ad forwarders fire into.
        hasPlayerExceptionListener = injector.getInstance(HasPlayerExceptionListener.class);

        // forward ad errors to the player's exception listener
        if (advertiserImplementations != null) {
            // Their registrations are kept so that destroy detaches them from the advertiser
            // implementations, which may outlive this Player.
            for (AdvertiserImplementation advertiserImplementation : advertiserImplementations) {
                // Each forwarder's registration is kept so destroy can remove it; the handler
                // reads the listener field when an error arrives, not when it is registered.
                adErrorRegistrations.add(advertiserImplementation.addErrorListener(new ValueChangeHandler<AdErrorException>() {
                    @Override
                    public void onValueChange(ValueChangeEvent<AdErrorException> adErrorExceptionValueChangeEvent) {
                        hasPlayerExceptionListener.fireEvent(new ValueChangeEvent<PlayerException>(
                                new PlayerException(adErrorExceptionValueChangeEvent.getValue(), 0, 0)));
                    }
                }));
            }
        }

        this.lifecycle = new LifecycleDefaultImpl();
    }

    public void playReleaseUrl(URI releaseUri) {
        playerPresenter.setReleaseUrl(releaseUri);
    }

    public void loadReleaseUrl(URI releaseUri) {
        playerPresenter.loadReleaseUrl(releaseUri);
    }

    @Override
    public MediaController.MediaPlayerControl asMediaPlayerControl() {
        return mediaPlayerControl.asMediaPlayerControl();
    }

    /**
     * Each call adds a new handler on the shared exception listener and wraps every
     * PlayerException, whether from playback or a forwarded ad error, into a PlayerError naming
     * this player.
     */
    public ListenerRegistration addErrorListener(final ErrorListener listener) {
        final Player player = this;
        final HandlerRegistration handlerRegistration =
                hasPlayerExceptionListener.addValueChangeHandler(new ValueChangeHandler<PlayerException>() {
                    @Override
                    public void onValueChange(ValueChangeEvent<PlayerException> playerExceptionValueChangeEvent) {
                        listener.onError(new PlayerError(
                                playerExceptionValueChangeEvent.getValue(),
                                player));
                    }
                });
        return new ListenerRegistration() {
            @Override
            public void remove() {
                handlerRegistration.removeHandler();
            }
        };
    }

    private class LifecycleDefaultImpl implements Lifecycle {
        @Override
        public void destroy() {
            mediaPlayingTimer.destroy();
            // Must run before playerView is nulled below; a second destroy would reach
            // findVideoView with a null view and throw.
            VideoView videoView = findVideoView(playerView);
            if (videoView != null) {
                videoView.stopPlayback();
            }
            playerView = null;

            // Detaches the forwarders from the advertiser implementations; the list itself is
            // kept, not cleared.
            for (HandlerRegistration adErrorRegistration : adErrorRegistrations) {
                adErrorRegistration.removeHandler();
            }
            hasPlayerExceptionListener = null;
            mediaPlayerControl = null;

            playerPresenter = null;
        }

        /**
         * Scans only direct children in order and returns the first VideoView, or null when there
         * is none; nested views are not searched. For children [overlay, VideoView, VideoView] it
         * returns the one at index 1.
         */
        private VideoView findVideoView(ViewGroup playerView) {
            VideoView videoView = null;
            for (int i = 0; i < playerView.getChildCount(); i++) {
                View child = playerView.getChildAt(i);
                if (child instanceof VideoView) {
                    videoView = (VideoView) child;
                    break;
                }
            }
            return videoView;
        }
    }

}
