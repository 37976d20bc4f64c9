/*
 * Stand-in for the GCM client helper's GCMBroadcastReceiver (gcm.jar, served by no registry): it
 * hands each REGISTRATION or RECEIVE intent that reaches it to the app's <package>.GCMIntentService.
 */
package com.google.android.gcm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class GCMBroadcastReceiver extends BroadcastReceiver {

	@Override
	public final void onReceive(Context context, Intent intent) {
		runIntentInService(context, intent);
	}

	/** Starts GCMIntentService in the app's package with the intent. */
	static void runIntentInService(Context context, Intent intent) {
		Intent service = new Intent(intent);
		service.setClassName(context, context.getPackageName() + ".GCMIntentService");
		context.startService(service);
	}
}
