/*
 * Stand-in for Urban Airship's GCM push receiver (UA Android SDK, served by no registry): declared
 * in the manifest for com.google.android.c2dm.intent.RECEIVE, it hands each Urban Airship push (one
 * with an alert or a rich-push id) to the PushManager; other GCM messages are left to the app.
 */
package com.urbanairship.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.urbanairship.UAirship;

public class GCMPushReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		Bundle extras = intent.getExtras();
		if (!"com.google.android.c2dm.intent.RECEIVE".equals(intent.getAction()) || extras == null) {
			return;
		}
		if (extras.containsKey(PushMessage.EXTRA_ALERT) || extras.containsKey(PushMessage.EXTRA_RICH_PUSH_ID)) {
			UAirship.shared().getPushManager().deliverPush(new PushMessage(extras));
		}
	}
}
