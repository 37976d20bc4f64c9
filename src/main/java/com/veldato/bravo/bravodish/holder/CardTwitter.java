/*
 * Serializable holder of one shareText string, exposed read-only to callers.
 */
package com.veldato.bravo.bravodish.holder;

import java.io.Serializable;

public class CardTwitter implements Serializable {

    private String shareText;

    public String getShareText() {
        return shareText;
    }

}
