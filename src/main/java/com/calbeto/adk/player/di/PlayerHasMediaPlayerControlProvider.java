package com.calbeto.adk.player.di;

import com.calbeto.pdk.player.control.api.HasMediaPlayerControl;

import javax.inject.Inject;
import javax.inject.Named;
import javax.inject.Provider;

/**
 * The control the Player hands out: the player-state proxy, which follows content, ads and standby.
 */
public class PlayerHasMediaPlayerControlProvider implements Provider<HasMediaPlayerControl> {
	private final HasMediaPlayerControl playerStateMediaPlayerControl;

	@Inject
	public PlayerHasMediaPlayerControlProvider(@Named("playerStateMediaPlayerControl") HasMediaPlayerControl playerStateMediaPlayerControl) {
		this.playerStateMediaPlayerControl = playerStateMediaPlayerControl;
	}

	@Override
	public HasMediaPlayerControl get() {
		return playerStateMediaPlayerControl;
	}
}
