package com.calbeto.event;

/**
 * Receives value change events.
 */
public interface ValueChangeHandler<T> {
	void onValueChange(ValueChangeEvent<T> event);
}
