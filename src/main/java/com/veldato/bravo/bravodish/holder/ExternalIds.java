/*
 * Serializable holder of a single wwCmsPath string, read through its getter.
 */
package com.veldato.bravo.bravodish.holder;

import java.io.Serializable;

public class ExternalIds implements Serializable {
    private String wwCmsPath;

    public String getWwCmsPath() {
        return wwCmsPath;
    }
}
