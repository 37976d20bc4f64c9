/*
 * Callbacks for a beacon found, found with unmatched RSSI, or an error.
 */
package com.galdador.emkit.main;

public interface BeaconNotifier
{
	void onBeaconPresenceFound(Boolean rssistatus);
	void onBeaconPresenceFoundRssiNotMatching (Boolean rssistatus);
	void onBeaconPresenceError(Boolean rssistatus);
}
