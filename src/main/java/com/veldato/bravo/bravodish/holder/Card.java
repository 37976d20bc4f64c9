/*
 * Serializable holder of one card: identifiers, text fields, a nested CardObject payload, hashtags
 * and a CardTwitter; it has only getters, so callers can read a Card but never change it through
 * this class.
 */
package com.veldato.bravo.bravodish.holder;

import java.io.Serializable;
import java.util.List;

public class Card implements Serializable {

    private ExternalIds externalIds;
    private String rcdbId;
    private String text;
    private String index;
    private String source;
    private String type;
    /**
     * The nested payload; Event and TimeLine reach card content through a Card and then this
     * field.
     */
    private CardObject object;
    private List<String> hashtags;


    private CardTwitter twitter;

    public ExternalIds getExternalIds() {
        return externalIds;
    }

    public String getRcdbId() {
        return rcdbId;
    }

    public String getText() {
        return text;
    }

    public String getIndex() {
        return index;
    }

    public String getSource() {
        return source;
    }

    public String getType() {
        return type;
    }

    public CardObject getObject() {
        return object;
    }

    public List<String> getHashtags() {
        return hashtags;
    }

    public CardTwitter getTwitter() {
        return twitter;
    }


}
