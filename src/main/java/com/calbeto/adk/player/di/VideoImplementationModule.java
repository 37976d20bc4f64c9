/*
 * Supplies the video side of a player: the caller's container is bound as given, and singleton
 * providers derive from it the combined video implementation, its controls, a media player
 * control, status handler, view and media loader, so each consumer in one injector shares them.
 */
package com.calbeto.adk.player.di;

import com.google.inject.AbstractModule;
import com.google.inject.name.Names;
import com.calbeto.adk.player.controls.VideoImplementationWithControls;
import com.calbeto.adk.videokernel.api.HasVideoImplementationView;
import com.calbeto.adk.videokernel.api.VideoImplementation;
import com.calbeto.pdk.controls.api.HasControls;
import com.calbeto.pdk.playback.api.CanLoadMedia;
import com.calbeto.pdk.playback.api.HasPlaybackStatusHandler;
import com.calbeto.pdk.player.control.api.HasMediaPlayerControl;

import javax.inject.Singleton;

public class VideoImplementationModule extends AbstractModule {

  private final VideoImplementationContainer videoImplementationContainer;

  public VideoImplementationModule(VideoImplementationContainer videoImplementationContainer) {
    this.videoImplementationContainer = videoImplementationContainer;
  }

  @Override
  protected void configure() {
    // Bound by instance so VideoImplementationWithControlsProvider can check whether the caller
    // supplied a kernel.
    bind(VideoImplementationContainer.class).toInstance(videoImplementationContainer);
    bind(VideoImplementationWithControls.class).toProvider(VideoImplementationWithControlsProvider.class).in(Singleton.class);
    bind(VideoImplementation.class).toProvider(VideoImplementationProvider.class).in(Singleton.class);
    bind(HasControls.class).toProvider(HasControlsProvider.class).in(Singleton.class);
    // Its name differs from the four control names in PlayerPresenterModule; reusing one of them
    // would be a duplicate key and fail injector creation.
    bind(HasMediaPlayerControl.class).annotatedWith(Names.named("videoKernelMediaPlayerControl")).toProvider(VideoImplementationHasMediaPlayerControlProvider.class).in(Singleton.class);
    bind(HasPlaybackStatusHandler.class).toProvider(HasPlaybackStatusHandlerProvider.class).in(Singleton.class);
    bind(HasVideoImplementationView.class).toProvider(HasVideoImplementationViewProvider.class).in(Singleton.class);
    bind(CanLoadMedia.class).toProvider(CanLoadMediaProvider.class).in(Singleton.class);
  }
}
