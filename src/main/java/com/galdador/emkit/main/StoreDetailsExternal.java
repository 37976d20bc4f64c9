/*
 * Contract that returns an IniteMkitDetails built for a given Context.
 */
package com.galdador.emkit.main;

import android.content.Context;

public interface StoreDetailsExternal {
    IniteMkitDetails getIniteMkitDetails(Context context);
}
