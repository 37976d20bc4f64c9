/*
 * Task contract: configured with a context and CardNotifier, executed with a card URL.
 */
package com.galdador.emkit.main;

import android.content.Context;

public interface CardAsyncTaskExternal {
	void setValues(Context context, CardNotifier notifier);
 	void executeTask(String cardUrl);
}
