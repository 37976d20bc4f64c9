/*
 * Contract for a component set up with a Context and a URL.
 */
package com.galdador.emkit.main;

import android.content.Context;

public interface SaveCardExternal {
    void init(Context ctx, String emkitUrl);
    void setContext(Context ctx);
}
