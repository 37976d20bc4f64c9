/*
 * Lets EMCardActivity drive the loaded card class through its lifecycle calls and reach its Dialog
 * to redraw the card view.
 */
package com.galdador.emkit.main;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;

public interface EmViewTransparentActivityExternal {
	void init(Context context, Intent intent);
	void setContext(Context context);
	void onDestroy();

	void onNewIntent(Intent intent);

	Dialog getDialog();

	void onCardClosed(Context context);
	
}
