package com.calbeto.communication.event;

import com.calbeto.communication.exception.InvalidParameterException;

/**
 * base interface to support eventing
 */
public interface EventDispatcher<E extends Event> {

    /**
     * Releases every registered handler. In EventDispatcherImpl the dispatcher cannot be used
     * afterwards.
     */
    void destroy();

    /**
     * add a listener for the typed event
     *
     * @param eventName
     * @param handler
     * @throws com.calbeto.communication.exception.InvalidParameterException
     */
    void addEventListener(String eventName, EventHandler<E> handler) throws InvalidParameterException;


    /**
     * Delivers the event to the handlers registered under the event's type.
     */
    void dispatchEvent(E event);

    boolean hasHandler(String type);
    /**
     * True only if this exact handler is registered for the type.
     */
    boolean hasHandler(String type, EventHandler<E> handler);

    /**
     * remove a listener from this dispatcher
     * @param handler
     */
    void removeEventListener(String eventName, EventHandler<E> handler);
}
