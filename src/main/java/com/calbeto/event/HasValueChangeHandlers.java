package com.calbeto.event;

/**
 * A source of value change events that handlers can be added to.
 */
public interface HasValueChangeHandlers<T> {
	HandlerRegistration addValueChangeHandler(ValueChangeHandler<T> handler);

	/** Hands the event to every handler added so far. */
	void fireEvent(PLEvent<?> event);
}
