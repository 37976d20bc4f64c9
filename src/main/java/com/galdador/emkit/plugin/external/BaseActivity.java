package com.galdador.emkit.plugin.external;

import android.app.Activity;
import android.content.Context;
import android.view.Display;

/**
 * Base of the plugin's screens.
 */
public class BaseActivity extends Activity {

	public static int convertDpToPixel(float dp, Context context) {
		return (int) (dp * context.getResources().getDisplayMetrics().density);
	}

	/** The display that the screen's window is on. */
	@Override
	public Display getDisplay() {
		return getWindowManager().getDefaultDisplay();
	}
}
