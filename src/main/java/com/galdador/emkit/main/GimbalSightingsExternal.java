/*
 * Is the contract the plugin's sighting class is cast to; callers set the context first, then send
 * content events or ask for beacon checks.
 */
package com.galdador.emkit.main;

import android.content.Context;

public interface GimbalSightingsExternal {
	public void contentEvent(); 
	public void checkIfBeaconPresent(EmkitInitialization emkitinitialization,String beaconId,int rssi);
	public void setContext(Context mContext);
}
