package com.calbeto.pdk.state.api;

/**
 * The player's state machine: playback, ads and standby.
 */
public interface PlayerState {
	enum Action {
		FINISH_MAIN_VID_INIT, PRE_PLAYBACK, PLAYBACK, PRE_STANDBY, STANDBY, PRE_ADS, ADS, PAUSE
	}

	void input(Action action, PlayerStateData data);
}
