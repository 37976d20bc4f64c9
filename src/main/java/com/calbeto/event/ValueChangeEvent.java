/*
 * Holds a value and passes itself to a handler.
 */
package com.calbeto.event;

/**
 * Carries a new value to ValueChangeHandlers.
 */
public class ValueChangeEvent<T> extends PLEvent<ValueChangeHandler<T>> {
	private final T value;

	public ValueChangeEvent(T value) {
		this.value = value;
	}

	public T getValue() {
		return value;
	}

	@Override
	protected void dispatch(ValueChangeHandler<T> handler) {
		// fireEvent calls this once for each handler.
		handler.onValueChange(this);
	}
}
