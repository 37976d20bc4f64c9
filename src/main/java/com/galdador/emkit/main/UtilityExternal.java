/*
 * Contract to initialize with a Context and sender ID and to receive device dimensions.
 */
package com.galdador.emkit.main;

import android.content.Context;

public interface UtilityExternal {
    void initializeEmkit(Context mContext, String senderId);

    void setDeviceWidth(int width);

    void setDeviceHeight(int height);
}
