/*
 * Serializable timeline entry linking a Card both by object and by cardRcdbId, with in and out
 * values as primitive longs that read 0 when never filled; favorite and adItem are the only fields
 * with setters, so callers can flag an entry after it is built while the rest stays read-only.
 */
package com.veldato.bravo.bravodish.holder;

import java.io.Serializable;

public class Event implements Serializable {


    private String rcdbId;
    private String cardRcdbId;
    private boolean adItem;
    private boolean favorite;
    private long in;
    private long out;
    private Card card;

    public long getIn() {
        return in;
    }

    public long getOut() {
        return out;
    }

    public String getRcdbId() {
        return rcdbId;
    }

    public String getCardRcdbId() {
        return cardRcdbId;
    }

    public Card getCard() {
        return card;
    }

    /**
     * @return the favorite
     */
    public boolean isFavorite() {
        return favorite;
    }

    /**
     * @param favorite the favorite to set
     */
    public void setFavorite(boolean favorite) {
        this.favorite = favorite;
    }



    /**
     * @return the adItem
     */
    public boolean isAdItem() {
        return adItem;
    }

    /**
     * @param adItem the adItem to set
     */
    public void setAdItem(boolean adItem) {
        this.adItem = adItem;
    }

}
