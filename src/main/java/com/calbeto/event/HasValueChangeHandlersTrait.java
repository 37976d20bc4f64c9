package com.calbeto.event;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Keeps the handlers and dispatches each event synchronously, in the order the handlers were
 * added. A handler may add or remove handlers while an event is dispatched.
 */
public class HasValueChangeHandlersTrait<T> implements HasValueChangeHandlers<T> {
	private final List<ValueChangeHandler<T>> handlers = new CopyOnWriteArrayList<ValueChangeHandler<T>>();

	@Override
	public HandlerRegistration addValueChangeHandler(final ValueChangeHandler<T> handler) {
		handlers.add(handler);
		return new HandlerRegistration() {
			@Override
			public void removeHandler() {
				handlers.remove(handler);
			}
		};
	}

	@Override
	@SuppressWarnings("unchecked")
	public void fireEvent(PLEvent<?> event) {
		for (ValueChangeHandler<T> handler : handlers) {
			((PLEvent<ValueChangeHandler<T>>) event).dispatch(handler);
		}
	}
}
