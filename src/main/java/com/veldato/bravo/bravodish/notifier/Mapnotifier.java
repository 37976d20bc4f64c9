/*
 * Callback pair for map data; a class implementing this and MainFeedDataNotifier satisfies both
 * with one onMainFeedError.
 */
package com.veldato.bravo.bravodish.notifier;

import com.veldato.bravo.bravodish.holder.MainFeedData;

public interface Mapnotifier {

	public void onMapDataSuccess(MainFeedData response);
	public void onMainFeedError();
}
