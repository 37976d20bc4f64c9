/*
 * Serializable timeline holding a list of Event entries plus a single Card in the field named
 * cards.
 */
package com.veldato.bravo.bravodish.holder;

import java.io.Serializable;
import java.util.List;

public class TimeLine implements Serializable {

    private List<Event> events;
    private Card cards;


    public Card getCards() {
        return cards;
    }


    /**
     * @return the events
     */
    public List<Event> getEvents() {
        return events;
    }


}
