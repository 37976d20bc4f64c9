/*
 * Reuses CardAsyncTask's fetch and only adapts the callbacks: an anonymous CardNotifier forwards
 * success and error to the new-intent notifier's own methods, so the parent's onPostExecute drives
 * both.
 */
package com.galdador.emkit.plugin.asynctask;

import android.content.Context;

import com.galdador.emkit.main.CardDetails;
import com.galdador.emkit.main.CardNotifier;
import com.galdador.emkit.main.CardOnNewIntentNotifier;

/**
 * Fetches the card of a new intent, like CardAsyncTask, for a CardOnNewIntentNotifier.
 */
public class CardOnNewIntentAsyncTask extends CardAsyncTask {

	/**
	 * notifier is final so the anonymous CardNotifier can capture it.
	 */
	public CardOnNewIntentAsyncTask(Context context, final CardOnNewIntentNotifier notifier) {
		super(context, new CardNotifier() {
			@Override
			public void displayeMCardForCardId(CardDetails carddetails) {
				notifier.onNewIntentCardSuccess(carddetails);
			}

			@Override
			public void onCardError() {
				notifier.onNewIntentCardError();
			}
		});
	}
}
