package com.calbeto.event;

/**
 * Returned by an add call; removes the handler that was added.
 */
public interface HandlerRegistration {
	void removeHandler();
}
