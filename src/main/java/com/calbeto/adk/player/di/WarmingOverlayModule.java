/*
 * Guice bindings for the warming overlay: a single thumbnail view, a single overlay view and a
 * single play button per injector.
 */
package com.calbeto.adk.player.di;

import com.google.inject.AbstractModule;
import com.calbeto.pdk.warming.view.api.shared.HasOverlayButtonValueChangeHandler;
import com.calbeto.pdk.warming.view.api.shared.PlayOverlayView;
import com.calbeto.pdk.warming.view.api.shared.WarmingImageView;
import com.calbeto.pdk.warming.view.api.shared.WarmingOverlayView;
import com.calbeto.pdk.warming.view.impl.android.PlayOverlayViewAndroidImpl;
import com.calbeto.pdk.warming.view.impl.android.WarmingImageViewAndroidImpl;
import com.calbeto.pdk.warming.view.impl.shared.WarmingOverlayViewDefaultImpl;

import javax.inject.Singleton;

/**
 * The warming overlay: one thumbnail view and one play button per player, since each joins the
 * player view once.
 */
public class WarmingOverlayModule extends AbstractModule {
	@Override
	protected void configure() {
		// The singleton scope is set on the concrete class, so the two interface bindings below
		// share one instance; scoping each interface binding instead would give two separate
		// buttons.
		bind(PlayOverlayViewAndroidImpl.class).in(Singleton.class);
		bind(PlayOverlayView.class).to(PlayOverlayViewAndroidImpl.class);
		// Handlers added through this interface therefore watch the same button that is shown
		// through PlayOverlayView.
		bind(HasOverlayButtonValueChangeHandler.class).to(PlayOverlayViewAndroidImpl.class);
		bind(WarmingImageView.class).to(WarmingImageViewAndroidImpl.class).in(Singleton.class);
		bind(WarmingOverlayView.class).to(WarmingOverlayViewDefaultImpl.class).in(Singleton.class);
	}
}
