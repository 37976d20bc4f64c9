package com.calbeto.state.dsl;

/**
 * Called for every input, with the state the input arrives in.
 */
public interface OnInput<S, D> {
	void when(S state, D data);
}
