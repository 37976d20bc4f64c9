/*
 * Stand-in for the context SDK's interest-change notifier: it keeps the last profile it was told
 * of, for the app to read.
 */
package com.qualcommlabs.usercontext.internal.interest.privateapi;

import com.zalsavo.faar.protocol.profile.Profile;

public class UserContextInterestChangeNotifierImpl {

	private Profile interests;

	public synchronized void notifyInterestChanged(Profile profile) {
		interests = profile;
	}

	public synchronized Profile getInterests() {
		return interests;
	}
}
