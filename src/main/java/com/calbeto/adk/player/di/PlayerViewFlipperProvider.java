/*
 * Builds a ViewFlipper on the player view's context, so the flipper shares that view's Activity
 * and theme.
 */
package com.calbeto.adk.player.di;

import android.view.ViewGroup;
import android.widget.ViewFlipper;

import javax.inject.Inject;
import javax.inject.Named;
import javax.inject.Provider;

/**
 * A view flipper in the player view's context.
 */
public class PlayerViewFlipperProvider implements Provider<ViewFlipper> {
	private final ViewGroup playerView;

	@Inject
	public PlayerViewFlipperProvider(@Named("playerView") ViewGroup playerView) {
		this.playerView = playerView;
	}

	@Override
	public ViewFlipper get() {
		// Without a scope on this binding, each get() creates a new flipper.
		return new ViewFlipper(playerView.getContext());
	}
}
