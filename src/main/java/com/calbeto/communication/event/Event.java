package com.calbeto.communication.event;

/**
 * An event dispatched by its type name.
 */
public interface Event {
	String getType();
}
