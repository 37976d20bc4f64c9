/*
 * Callback pair for an airing-list fetch: raw JSON text on success, nothing on error.
 */
package com.veldato.bravo.bravodish.notifier;

public interface AiringListNotifier {
	public void onAiringListSuccess(String mJsonStringResp);
	public void onAiringListError();
}
