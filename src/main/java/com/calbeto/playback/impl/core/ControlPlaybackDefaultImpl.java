/*
 * Turns the two playback commands into inputs of the shared PlayerState machine, giving each input
 * its own new PlayerStateData so that no data carries over from one input to the next.
 */
package com.calbeto.playback.impl.core;

import com.calbeto.pdk.smil.api.shared.data.Playlist;
import com.calbeto.pdk.state.api.PlayerState;
import com.calbeto.pdk.state.api.PlayerStateData;
import com.calbeto.playback.api.ControlPlayback;

import javax.inject.Inject;

/**
 * Drives the player state: a playlist goes to PRE_PLAYBACK, a stop through PRE_STANDBY to STANDBY.
 */
public class ControlPlaybackDefaultImpl implements ControlPlayback {
	private final PlayerState playerState;

	@Inject
	public ControlPlaybackDefaultImpl(PlayerState playerState) {
		this.playerState = playerState;
	}

	@Override
	public void stopPlayback() {
		// The two inputs are sent in this order, so STANDBY is only input after PRE_STANDBY has
		// been handled.
		playerState.input(PlayerState.Action.PRE_STANDBY, new PlayerStateData());
		playerState.input(PlayerState.Action.STANDBY, new PlayerStateData());
	}

	@Override
	public void load(Playlist playlist) {
		PlayerStateData data = new PlayerStateData();
		// Only this input carries data: the playlist rides on it to PRE_PLAYBACK.
		data.setPlaylist(playlist);
		playerState.input(PlayerState.Action.PRE_PLAYBACK, data);
	}
}
