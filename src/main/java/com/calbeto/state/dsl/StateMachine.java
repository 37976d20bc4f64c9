package com.calbeto.state.dsl;

import java.util.HashMap;
import java.util.Map;

/**
 * A state machine written as a chain:
 * {@code init(s).define(s).when(i).change(s2)...end()...call(function).call(onInput).allow(exit).end()}.
 * An input calls the OnInput with the current state; if the current state has a transition for it
 * and the StateExit allows it, the state changes first and the Function is called after. Inputs with
 * no transition change nothing. Inputs are taken one thread at a time; a callback may input again,
 * and that input sees the state already changed.
 */
public class StateMachine<S, I, D> {
	private final Map<S, Map<I, S>> transitions = new HashMap<S, Map<I, S>>();
	private S state;
	private S defining;
	private I pendingInput;
	private Function<S, D> function;
	private OnInput<S, D> onInput;
	private StateExit<S, D> stateExit;

	public StateMachine<S, I, D> init(S initialState) {
		state = initialState;
		return this;
	}

	public StateMachine<S, I, D> define(S definedState) {
		defining = definedState;
		if (!transitions.containsKey(definedState)) {
			transitions.put(definedState, new HashMap<I, S>());
		}
		return this;
	}

	public StateMachine<S, I, D> when(I input) {
		pendingInput = input;
		return this;
	}

	public StateMachine<S, I, D> change(S newState) {
		transitions.get(defining).put(pendingInput, newState);
		return this;
	}

	public StateMachine<S, I, D> end() {
		defining = null;
		pendingInput = null;
		return this;
	}

	public StateMachine<S, I, D> call(Function<S, D> function) {
		this.function = function;
		return this;
	}

	public StateMachine<S, I, D> call(OnInput<S, D> onInput) {
		this.onInput = onInput;
		return this;
	}

	public StateMachine<S, I, D> allow(StateExit<S, D> stateExit) {
		this.stateExit = stateExit;
		return this;
	}

	public synchronized void input(I input, D data) {
		S oldState = state;
		if (onInput != null) {
			onInput.when(oldState, data);
		}
		Map<I, S> fromState = transitions.get(oldState);
		S newState = fromState == null ? null : fromState.get(input);
		if (newState == null || (stateExit != null && !stateExit.when(oldState, newState, data))) {
			return;
		}
		state = newState;
		if (function != null) {
			function.when(oldState, newState, data);
		}
	}
}
