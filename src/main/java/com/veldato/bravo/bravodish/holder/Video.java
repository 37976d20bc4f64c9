/*
 * Serializable video descriptor with an ImageAddress image and the sourceSystem and sourceSystemId
 * strings; all three are getter-only and null until filled.
 */
package com.veldato.bravo.bravodish.holder;

import java.io.Serializable;

public class Video implements Serializable {


    private ImageAddress image;
    private String sourceSystem;
    private String sourceSystemId;


    public String getSourceSystem() {
        return sourceSystem;
    }


    public ImageAddress getImage() {
        return image;
    }

    public String getSourceSystemId() {
        return sourceSystemId;
    }
}
