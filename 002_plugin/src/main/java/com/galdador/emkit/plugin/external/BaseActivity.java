package com.galdador.emkit.plugin.external;

import android.app.Activity;
import android.content.Context;

/**
 * Base of the plugin's screens.
 */
public class BaseActivity extends Activity {

	public static int convertDpToPixel(float dp, Context context) {
		return (int) (dp * context.getResources().getDisplayMetrics().density);
	}
}
