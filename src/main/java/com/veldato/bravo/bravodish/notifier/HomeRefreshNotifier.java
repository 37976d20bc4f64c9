/*
 * Callback pair for a home refresh: MainFeedData on success, no details on error.
 */
package com.veldato.bravo.bravodish.notifier;

import com.veldato.bravo.bravodish.holder.MainFeedData;

public interface HomeRefreshNotifier {

	public void onHomeRefreshSuccess(MainFeedData response);
	public void onHomeRefreshError();
}
