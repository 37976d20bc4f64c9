/*
 * executeTask hands the URL to AsyncTask.execute, JSONParser fetches and parses the card off the
 * UI thread, and onPostExecute tells the notifier on the UI thread. A null result from the parser
 * is the only error signal. The no-argument constructor leaves context and notifier null, so
 * setValues must come before executeTask.
 */
package com.galdador.emkit.plugin.asynctask;

import android.content.Context;
import android.os.AsyncTask;

import com.galdador.emkit.main.CardAsyncTaskExternal;
import com.galdador.emkit.main.CardDetails;
import com.galdador.emkit.main.CardNotifier;
import com.galdador.emkit.plugin.json.JSONParser;

/**
 * Fetches a card (params[0] is the card URL) and hands it to the notifier on the UI thread, or
 * reports an error.
 */
public class CardAsyncTask extends AsyncTask<String, Void, CardDetails> implements CardAsyncTaskExternal {
	private Context context;
	private CardNotifier notifier;

	public CardAsyncTask() {
	}

	public CardAsyncTask(Context context, CardNotifier notifier) {
		setValues(context, notifier);
	}

	@Override
	public void setValues(Context context, CardNotifier notifier) {
		this.context = context;
		this.notifier = notifier;
	}

	@Override
	public void executeTask(String cardUrl) {
		// An AsyncTask runs once only; a second executeTask on the same instance throws
		// IllegalStateException.
		execute(cardUrl);
	}

	@Override
	protected CardDetails doInBackground(String... params) {
		return new JSONParser().getCardDetails(context, params[0]);
	}

	@Override
	protected void onPostExecute(CardDetails result) {
		if (result != null) {
			notifier.displayeMCardForCardId(result);
		} else {
			notifier.onCardError();
		}
	}
}
