/*
 * Reports success or failure for a card, identified by its URL.
 */
package com.galdador.emkit.main;

public interface CloseNotifier {
	void cardSuccess(String url);
	void cardFailure(String url);
}
