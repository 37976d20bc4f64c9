package com.calbeto.communication.event;

/**
 * Receives events of type E.
 */
public interface EventHandler<E> {
	void onEvent(E event);
}
