package com.calbeto.state.dsl;

/**
 * Decides whether the machine may leave a state for the requested one.
 */
public interface StateExit<S, D> {
	boolean when(S state, S requested, D data);
}
