/*
 * Callback pair for main-feed loading: a MainFeedData result on success, nothing on error.
 */
package com.veldato.bravo.bravodish.notifier;

import com.veldato.bravo.bravodish.holder.MainFeedData;

public interface MainFeedDataNotifier {

	public void onMainFeedSuccess(MainFeedData response);
	public void onMainFeedError();
}
