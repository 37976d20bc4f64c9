/*
 * Serializable entry describing one show by key, showId and showName, plus its plain and selected
 * icon sets; VersionShowList keeps these in a list. All fields are getter-only and stay null until
 * filled.
 */
package com.veldato.bravo.bravodish.holder;

import java.io.Serializable;

public class ShowList implements Serializable {

    private String key;
    private String showId;
    private ShowIcons showIcons;
    private String showName;
    private ShowIconsSelected showIconsSelected;

    public String getShowName() {
        return showName;
    }

    public String getShowId() {
        return showId;
    }

    public String getKey() {
        return key;
    }


    public ShowIcons getShowIcons() {
        return showIcons;
    }

    /**
     * @return the showIconsSelected
     */
    public ShowIconsSelected getShowIconsSelected() {
        return showIconsSelected;
    }
}
