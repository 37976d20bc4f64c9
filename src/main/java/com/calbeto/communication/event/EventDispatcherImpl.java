/*
 * Keeps one handler list per event name and, on dispatch, calls each handler registered under the
 * event's type in the order it was added. addEventListener creates a list the first time a name is
 * used; removeEventListener, both hasHandler methods and dispatchEvent only read or shrink those
 * lists. destroy clears the map and then sets it to null, so it has to be the last call made on an
 * instance.
 */
package com.calbeto.communication.event;

import com.calbeto.communication.exception.InvalidParameterException;
import com.calbeto.util.ListUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The Implementation of an event dispatcher
 */
public class EventDispatcherImpl<E extends Event> implements EventDispatcher<E> {

    /**
     * Maps an event name to its handlers in registration order; adding does not check for
     * duplicates, so a handler added twice is called twice per dispatch.
     */
    private Map<String, List<EventHandler<E>>> handlerMap = new HashMap<String, List<EventHandler<E>>>();

    /**
     * add a listener for the typed event
     *
     * @param eventName
     * @param handler
     */
    public void addEventListener(String eventName, EventHandler<E> handler) throws InvalidParameterException {

        if (eventName == null)
            throw new InvalidParameterException("event type is null");
        if (handler == null)
            throw new InvalidParameterException("event handler is null");

        List<EventHandler<E>> list;
        if (!this.handlerMap.containsKey(eventName)) {
            list = new ArrayList<EventHandler<E>>();
            this.handlerMap.put(eventName, list);
        }
        else
            list = this.handlerMap.get(eventName);

        list.add(handler);
    }

    @Override
    public void removeEventListener(String eventName, EventHandler<E> handler) {
        if (this.handlerMap.containsKey(eventName)) {
            List<EventHandler<E>> list = this.handlerMap.get(eventName);
            // List.remove drops only the first equal entry, and the emptied list stays in the map
            // under its name.
            list.remove(handler);
        }
    }

    @Override
    public boolean hasHandler(String type) {
        // Checks the size as well, because removing the last handler leaves an empty list behind
        // rather than removing the key.
        return this.handlerMap.containsKey(type) && this.handlerMap.get(type).size() > 0;
    }

    public boolean hasHandler(String type, EventHandler<E> testHandler) {
        if (this.handlerMap.containsKey(type)) {
            List<EventHandler<E>> list = this.handlerMap.get(type);
            for (EventHandler<E> tempHandler : list) {
                // Matches by equals, not identity, so an equal but distinct handler counts as
                // registered.
                if (testHandler.equals(tempHandler))
                    return true;
            }
        }
        return false;
    }

    @Override
    public void destroy() {
        // The null check makes a second destroy call do nothing.
        if (this.handlerMap != null) {
            this.handlerMap.clear();
            this.handlerMap = null;
        }
    }

    /**
     * dispatch this event to it's subscribers
     *
     * @param event
     */
    public void dispatchEvent(E event) {

        String eventName = event.getType();

        if (this.handlerMap.containsKey(eventName)) {
            // get a copy of the list so that a handler can remove itself from the map inside the event handling
            List<EventHandler<E>> list = ListUtil.copy(this.handlerMap.get(eventName));
            for (EventHandler<E> handler : list) {
                // Handlers run one after another on the calling thread; a handler added during
                // this loop is not in the copy, so it is not called for this event.
                handler.onEvent(event);
            }
        }
    }
}
