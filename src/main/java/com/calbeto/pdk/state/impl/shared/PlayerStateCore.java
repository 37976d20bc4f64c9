package com.calbeto.pdk.state.impl.shared;

import com.calbeto.pdk.state.api.PlayerStateData;
import com.calbeto.state.dsl.StateMachine;

/**
 * The player's states and the transitions between them. A playlist goes STANDBY, PRE_PLAYBACK,
 * PRE_ADS, ADS, PLAYBACK; each chapter and the end go PLAYBACK, PRE_ADS, ADS, PLAYBACK again. A new
 * playlist or a stop may come in any state but PRE_STANDBY. Pause requests change no state.
 */
public class PlayerStateCore {

	public enum State {
		STANDBY, PRE_STANDBY, PRE_PLAYBACK, PRE_ADS, ADS, PLAYBACK
	}

	public enum Input {
		REQUEST_PRE_PLAYBACK, REQUEST_PLAYBACK, REQUEST_PRE_STANDBY, REQUEST_STANDBY, REQUEST_PRE_ADS, REQUEST_ADS, REQUEST_PAUSE
	}

	/** A new machine in STANDBY with the transitions; the caller adds its callbacks. */
	public StateMachine<State, Input, PlayerStateData> getStateMachine() {
		return new StateMachine<State, Input, PlayerStateData>()
				.init(State.STANDBY)

				.define(State.STANDBY)
					.when(Input.REQUEST_PRE_PLAYBACK).change(State.PRE_PLAYBACK)
					.when(Input.REQUEST_PRE_STANDBY).change(State.PRE_STANDBY)
				.end()

				.define(State.PRE_STANDBY)
					.when(Input.REQUEST_STANDBY).change(State.STANDBY)
					.when(Input.REQUEST_PRE_PLAYBACK).change(State.PRE_PLAYBACK)
				.end()

				.define(State.PRE_PLAYBACK)
					.when(Input.REQUEST_PRE_ADS).change(State.PRE_ADS)
					.when(Input.REQUEST_PRE_PLAYBACK).change(State.PRE_PLAYBACK)
					.when(Input.REQUEST_PRE_STANDBY).change(State.PRE_STANDBY)
				.end()

				.define(State.PRE_ADS)
					.when(Input.REQUEST_ADS).change(State.ADS)
					.when(Input.REQUEST_PRE_PLAYBACK).change(State.PRE_PLAYBACK)
					.when(Input.REQUEST_PRE_STANDBY).change(State.PRE_STANDBY)
				.end()

				.define(State.ADS)
					.when(Input.REQUEST_PLAYBACK).change(State.PLAYBACK)
					.when(Input.REQUEST_PRE_PLAYBACK).change(State.PRE_PLAYBACK)
					.when(Input.REQUEST_PRE_STANDBY).change(State.PRE_STANDBY)
				.end()

				.define(State.PLAYBACK)
					.when(Input.REQUEST_PRE_ADS).change(State.PRE_ADS)
					.when(Input.REQUEST_PRE_PLAYBACK).change(State.PRE_PLAYBACK)
					.when(Input.REQUEST_PRE_STANDBY).change(State.PRE_STANDBY)
				.end();
	}
}
