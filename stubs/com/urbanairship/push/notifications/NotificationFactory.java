/*
 * Stand-in for Urban Airship's NotificationFactory (UA Android SDK, served by no registry): the
 * app's builder of the notification that PushManager posts for a push.
 */
package com.urbanairship.push.notifications;

import android.app.Notification;
import android.content.Context;

import com.urbanairship.push.PushMessage;

public abstract class NotificationFactory {
	private final Context context;

	public NotificationFactory(Context context) {
		this.context = context.getApplicationContext();
	}

	public Context getContext() {
		return context;
	}

	/** The notification for the push, or null to post none. */
	public abstract Notification createNotification(PushMessage message, int notificationId);

	/** The id that the notification for this push is posted under. */
	public abstract int getNextId(PushMessage message);
}
