package com.calbeto.event;

/**
 * An event that knows how to hand itself to a handler of type H.
 */
public abstract class PLEvent<H> {

	/** Calls the handler with this event. */
	protected abstract void dispatch(H handler);
}
