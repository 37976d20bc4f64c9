/*
 * Serializable image descriptor; width and height are primitive longs, so they read as 0 rather
 * than null when never filled, while type and url can be null.
 */
package com.veldato.bravo.bravodish.holder;

import java.io.Serializable;

public class CardObjectImage implements Serializable {

  private long width;
  private long height;
  private String type;
  private String url;


    public long getWidth() {
        return width;
    }

    public long getHeight() {
        return height;
    }

    public String getType() {
        return type;
    }

    public String getUrl() {
        return url;
    }
}
