package com.galdador.emkit.plugin.external;

import android.content.Context;

import com.galdador.emkit.plugin.utils.StoreDetails;

/**
 * Whether the kit is set up on this device.
 */
public class DataDicitionary {

	/** True once initeMkit details are stored. */
	public static boolean isInitialized(Context context) {
		return new StoreDetails().getIniteMkitDetails(context) != null;
	}
}
