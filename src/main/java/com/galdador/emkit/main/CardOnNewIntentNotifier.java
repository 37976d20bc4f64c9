/*
 * Receives the card details, or an error, for a new intent.
 */
package com.galdador.emkit.main;

public interface CardOnNewIntentNotifier {
	void onNewIntentCardSuccess(CardDetails carddetails);
	void onNewIntentCardError();
}
