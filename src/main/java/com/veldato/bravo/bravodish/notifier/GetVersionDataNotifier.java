/*
 * Callback pair that delivers a parsed VersionShowList on success or signals an error with no
 * details.
 */
package com.veldato.bravo.bravodish.notifier;

import com.veldato.bravo.bravodish.holder.VersionShowList;

public interface GetVersionDataNotifier {

	public void onGetVersionDataSuccess(VersionShowList mResponse);
	public void onGetVersionDataError();
}
