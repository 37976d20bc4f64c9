package com.calbeto.state.dsl;

/**
 * Called after the machine has changed state.
 */
public interface Function<S, D> {
	void when(S oldState, S newState, D data);
}
