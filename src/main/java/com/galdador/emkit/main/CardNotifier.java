/*
 * Receives a loaded card's details, or notice that loading failed.
 */
package com.galdador.emkit.main;

public interface CardNotifier {
	void displayeMCardForCardId(CardDetails carddetails);
	void onCardError();
}
