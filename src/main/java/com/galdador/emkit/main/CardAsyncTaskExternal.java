package com.galdador.emkit.main;

import android.content.Context;

/**
 * Takes a context and a CardNotifier, then runs with a URL path.
 */
public interface CardAsyncTaskExternal {
	void setValues(Context activity, CardNotifier notifier);
 	void executeTask(String url_path1);
}
