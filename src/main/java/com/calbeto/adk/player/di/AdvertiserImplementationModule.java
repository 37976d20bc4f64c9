/*
 * Guice module for the Player's ads: it serves the one plugin container under both ad interfaces,
 * keeps one ad controller and one ad playback control per injector, and gives the ad controller an
 * AsyncRunner that moves each piece of work onto the main looper.
 */
package com.calbeto.adk.player.di;

import android.os.Handler;
import android.os.Looper;

import com.google.inject.AbstractModule;
import com.calbeto.pdk.ads.api.HasAdMediaPlayerControls;
import com.calbeto.pdk.ads.api.HasAdvertiserImplementations;
import com.calbeto.pdk.state.impl.android.ads.ControlAdPlaybackAndroidImpl;
import com.calbeto.pdk.state.impl.shared.ads.AdController;
import com.calbeto.pdk.state.impl.shared.ads.AdPlaybackControl;
import com.calbeto.pdk.state.impl.shared.ads.impl.AdControllerImpl;

import javax.inject.Singleton;

/**
 * The ad plugins and the ad controller. Plugin events, which come on the plugins' threads, are
 * handled on the UI thread.
 */
public class AdvertiserImplementationModule extends AbstractModule {
	private final AdvertiserImplementationsContainer advertiserImplementationsContainer;

	public AdvertiserImplementationModule(AdvertiserImplementationsContainer advertiserImplementationsContainer) {
		this.advertiserImplementationsContainer = advertiserImplementationsContainer;
	}

	@Override
	protected void configure() {
		// Both interfaces resolve to the same container, so the plugins and their controls always
		// come from one list.
		bind(HasAdvertiserImplementations.class).toInstance(advertiserImplementationsContainer);
		bind(HasAdMediaPlayerControls.class).toInstance(advertiserImplementationsContainer);
		bind(AdController.class).to(AdControllerImpl.class).in(Singleton.class);
		bind(AdPlaybackControl.class).to(ControlAdPlaybackAndroidImpl.class).in(Singleton.class);
		bind(AdControllerImpl.AsyncRunner.class).toInstance(new AdControllerImpl.AsyncRunner() {
			@Override
			public void run(final AsyncRunnable runnable) {
				// The runnable is queued rather than run here, so run() returns at once and the
				// work runs later on the UI thread, in the order it was posted.
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					@Override
					public void run() {
						runnable.run();
					}
				});
			}
		});
	}
}
