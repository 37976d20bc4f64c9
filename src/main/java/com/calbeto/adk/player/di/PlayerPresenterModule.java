/*
 * Declares the bindings one player's injector is built from: it installs the warming-overlay,
 * video, advertiser and SMIL modules, binds the host view by name, and maps each player API
 * interface to its default implementation. Concrete classes that several keys point to are bound
 * as singletons themselves, so those keys resolve to one shared object per injector, such as
 * VideoEngineAndroidImpl behind both VideoEngineShared and the playback control. Four named
 * HasMediaPlayerControl bindings here let consumers pick the playback, standby, player-state or
 * chaptered control.
 */
package com.calbeto.adk.player.di;

import android.view.ViewGroup;
import android.widget.ViewFlipper;

import com.google.inject.AbstractModule;
import com.google.inject.name.Names;
import com.calbeto.adk.player.impl.VideoEngineAndroidImpl;
import com.calbeto.pdk.chapters.api.ChapterMonitor;
import com.calbeto.pdk.chapters.impl.core.ChapterBuilder;
import com.calbeto.pdk.chapters.impl.core.ChapterMonitorDefaultImpl;
import com.calbeto.pdk.contentsequencer.api.ContentSequencer;
import com.calbeto.pdk.contentsequencer.impl.core.ContentSequencerDefaultImpl;
import com.calbeto.pdk.error.api.HasPlayerExceptionListener;
import com.calbeto.pdk.error.impl.HasPlayerExceptionListenerTrait;
import com.calbeto.pdk.log.view.api.shared.LogView;
import com.calbeto.pdk.log.view.impl.android.LogViewDefaultImpl;
import com.calbeto.pdk.player.api.MediaPlayingTimer;
import com.calbeto.pdk.player.api.shared.PlaybackManager;
import com.calbeto.pdk.player.api.shared.PlayerPresenter;
import com.calbeto.pdk.player.control.api.HasMediaPlayerControl;
import com.calbeto.pdk.player.impl.android.MediaPlayingTimerAndroidImpl;
import com.calbeto.pdk.player.impl.shared.PlaybackManagerDefaultImpl;
import com.calbeto.pdk.player.impl.shared.PlayerPresenterDefaultImpl;
import com.calbeto.pdk.release.api.ReleaseWarmer;
import com.calbeto.pdk.release.impl.shared.ReleaseWarmerDefaultImpl;
import com.calbeto.pdk.state.api.CanShowPlayer;
import com.calbeto.pdk.state.api.MediaPlayerControlProxy;
import com.calbeto.pdk.state.api.OverlayHider;
import com.calbeto.pdk.state.api.PlaybackPlayer;
import com.calbeto.pdk.state.api.PlayerState;
import com.calbeto.pdk.state.api.ReleaseState;
import com.calbeto.pdk.state.impl.android.CanShowPlayerAndroidImpl;
import com.calbeto.pdk.state.impl.android.ChapteredMediaPlayerControl;
import com.calbeto.pdk.state.impl.android.MediaPlayerControlProxyAndroidImpl;
import com.calbeto.pdk.state.impl.android.PlayerStateAndroidImpl;
import com.calbeto.pdk.state.impl.android.StandbyMediaPlayerControl;
import com.calbeto.pdk.state.impl.shared.OverlayHiderDefaultImpl;
import com.calbeto.pdk.state.impl.shared.ReleaseStateDefaultImpl;
import com.calbeto.pdk.state.impl.shared.player.PlaybackPlayerImpl;
import com.calbeto.playback.api.ControlPlayback;
import com.calbeto.playback.impl.core.ControlPlaybackDefaultImpl;
import com.calbeto.service.json.api.JSONService;
import com.calbeto.service.json.impl.JSONServiceAsyncImpl;
import com.calbeto.videoengine.api.shared.VideoEngineShared;

import javax.inject.Singleton;

/**
 * module provides bindings for build the player.
 */
public class PlayerPresenterModule extends AbstractModule {

  private final ViewGroup playerView;
  private final VideoImplementationContainer videoImplementationContainer;
  private final AdvertiserImplementationsContainer advertiserImplementationsContainer;

  /**
   * The containers may wrap null values; they are passed to the video and advertiser submodules as
   * they are.
   */
  public PlayerPresenterModule(
          ViewGroup playerView,
          VideoImplementationContainer videoImplementationContainer,
          AdvertiserImplementationsContainer advertiserImplementationsContainer) {
    this.playerView = playerView;
    this.videoImplementationContainer = videoImplementationContainer;
    this.advertiserImplementationsContainer = advertiserImplementationsContainer;
  }

  @Override
  protected void configure() {
    // Guice collects all bindings before building, so install and bind order does not matter, but
    // a key bound both here and in a submodule makes injector creation fail.
    install(new WarmingOverlayModule());
    install(new VideoImplementationModule(videoImplementationContainer));
    install(new AdvertiserImplementationModule(advertiserImplementationsContainer));

    // Binds the exact ViewGroup given to the constructor, not a copy or a new view.
    bind(ViewGroup.class).annotatedWith(Names.named("playerView")).toInstance(playerView);

    // player binding
    bind(ViewFlipper.class).annotatedWith(Names.named("playerViewFlipper")).toProvider(PlayerViewFlipperProvider.class).in(Singleton.class);


    // --- control bindings ---

    bind(VideoEngineAndroidImpl.class).in(Singleton.class);
    // Linked to the singleton concrete binding above, so VideoEngineShared and the
    // playbackMediaPlayerControl name below get one and the same engine.
    bind(VideoEngineShared.class).to(VideoEngineAndroidImpl.class).in(Singleton.class);

    // Concrete singletons so the chaptered control name and both proxy keys below share their
    // instances.
    bind(ChapteredMediaPlayerControl.class).in(Singleton.class);
    bind(MediaPlayerControlProxyAndroidImpl.class).in(Singleton.class);

    bind(HasMediaPlayerControl.class).annotatedWith(Names.named("playbackMediaPlayerControl")).to(VideoEngineAndroidImpl.class).in(Singleton.class);
    bind(HasMediaPlayerControl.class).annotatedWith(Names.named("standbyMediaPlayerControl")).to(StandbyMediaPlayerControl.class).in(Singleton.class);
    // The player-state control and MediaPlayerControlProxy both resolve to the one
    // MediaPlayerControlProxyAndroidImpl; VideoImplementationWithControlsProvider passes this
    // control to the default video kernel.
    bind(HasMediaPlayerControl.class).annotatedWith(Names.named("playerStateMediaPlayerControl")).to(MediaPlayerControlProxyAndroidImpl.class).in(Singleton.class);
    bind(HasMediaPlayerControl.class).annotatedWith(Names.named("chapteredMediaPlayerControl")).to(ChapteredMediaPlayerControl.class).in(Singleton.class);

    bind(MediaPlayerControlProxy.class).to(MediaPlayerControlProxyAndroidImpl.class).in(Singleton.class);
    bind(PlayerStateAndroidImpl.class).in(Singleton.class);
    // Same pattern: PlayerState and PlayerStateAndroidImpl give one shared instance.
    bind(PlayerState.class).to(PlayerStateAndroidImpl.class).in(Singleton.class);
    bind(ChapterBuilder.class).in(Singleton.class);
    // --- end control ---

    bind(HasPlayerExceptionListener.class).to(HasPlayerExceptionListenerTrait.class).in(Singleton.class);

    // Player takes this presenter from the injector; with Singleton scope every class injecting
    // PlayerPresenter sees the same one.
    bind(PlayerPresenter.class).to(PlayerPresenterDefaultImpl.class).in(Singleton.class);
    bind(PlaybackManager.class).to(PlaybackManagerDefaultImpl.class).in(Singleton.class);
    bind(PlaybackPlayer.class).to(PlaybackPlayerImpl.class).in(Singleton.class);

    bind(JSONServiceAsyncImpl.class).in(Singleton.class);
    // Unscoped, but it links to the singleton concrete binding above, so it still yields the
    // single JSONServiceAsyncImpl.
    bind(JSONService.class).to(JSONServiceAsyncImpl.class);

    install(new SMILServiceModule());

    // No scope is set for this key or the three below, so unless their implementation classes
    // carry a scope annotation each injection point gets a new instance.
    bind(LogView.class).to(LogViewDefaultImpl.class);

    bind(ReleaseState.class).to(ReleaseStateDefaultImpl.class);
    bind(OverlayHider.class).to(OverlayHiderDefaultImpl.class);
    bind(ControlPlayback.class).to(ControlPlaybackDefaultImpl.class);
    bind(ReleaseWarmer.class).to(ReleaseWarmerDefaultImpl.class).in(Singleton.class);

    bind(ContentSequencer.class).to(ContentSequencerDefaultImpl.class).in(Singleton.class);

    // The same timer instance that Player stops in destroy.
    bind(MediaPlayingTimer.class).to(MediaPlayingTimerAndroidImpl.class).in(Singleton.class);
    bind(ChapterMonitor.class).to(ChapterMonitorDefaultImpl.class).in(Singleton.class);

    bind(CanShowPlayer.class).to(CanShowPlayerAndroidImpl.class).in(Singleton.class);
}
}
