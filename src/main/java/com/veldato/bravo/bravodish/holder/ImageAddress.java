/*
 * Serializable holder of one url string, shared by image and link fields.
 */
package com.veldato.bravo.bravodish.holder;

import java.io.Serializable;

public class ImageAddress implements Serializable {

    private String url;

    public String getUrl() {
        return url;
    }
}
