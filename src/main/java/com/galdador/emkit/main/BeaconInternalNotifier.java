/*
 * Callbacks for beacon presence success, RSSI mismatch and failure, each with a Boolean.
 */
package com.galdador.emkit.main;

public interface BeaconInternalNotifier
{
	void onBeaconPresenceSuccess(Boolean rssistatus);
	void onBeaconPresenceSuccessRssiNotMatching (Boolean rssistatus);
	void onBeaconPresenceFailure(Boolean rssistatus);
}
