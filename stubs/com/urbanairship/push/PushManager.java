/*
 * Stand-in for Urban Airship's PushManager (UA Android SDK, served by no registry): a working
 * replacement. It keeps the push, user-notification, sound and vibrate settings on the device; a
 * push that arrives puts its rich-push message in the inbox and posts the notification factory's
 * notification while push and user notifications are on.
 */
package com.urbanairship.push;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.urbanairship.UAirship;
import com.urbanairship.push.notifications.NotificationFactory;

public class PushManager {
	private static final String TAG = "PushManager";
	private static final String PUSH_ENABLED = "push_enabled";
	private static final String USER_NOTIFICATIONS_ENABLED = "user_notifications_enabled";
	private static final String SOUND_ENABLED = "sound_enabled";
	private static final String VIBRATE_ENABLED = "vibrate_enabled";
	private final Context context;
	private final SharedPreferences prefs;
	private NotificationFactory notificationFactory;

	public PushManager(Context context) {
		this.context = context;
		prefs = context.getSharedPreferences("com.urbanairship.push", Context.MODE_PRIVATE);
	}

	public void setNotificationFactory(NotificationFactory factory) {
		notificationFactory = factory;
	}

	public boolean isPushEnabled() {
		return prefs.getBoolean(PUSH_ENABLED, true);
	}

	public void setPushEnabled(boolean enabled) {
		prefs.edit().putBoolean(PUSH_ENABLED, enabled).commit();
	}

	public boolean getUserNotificationsEnabled() {
		return prefs.getBoolean(USER_NOTIFICATIONS_ENABLED, false);
	}

	public void setUserNotificationsEnabled(boolean enabled) {
		prefs.edit().putBoolean(USER_NOTIFICATIONS_ENABLED, enabled).commit();
	}

	public boolean isSoundEnabled() {
		return prefs.getBoolean(SOUND_ENABLED, true);
	}

	public void setSoundEnabled(boolean enabled) {
		prefs.edit().putBoolean(SOUND_ENABLED, enabled).commit();
	}

	public boolean isVibrateEnabled() {
		return prefs.getBoolean(VIBRATE_ENABLED, true);
	}

	public void setVibrateEnabled(boolean enabled) {
		prefs.edit().putBoolean(VIBRATE_ENABLED, enabled).commit();
	}

	/** Handles a push that arrived (GCMPushReceiver calls it). */
	public void deliverPush(PushMessage message) {
		if (!isPushEnabled()) {
			Log.i(TAG, "Push is disabled; the push is dropped");
			return;
		}
		if (message.getRichPushMessageId() != null) {
			UAirship.shared().getRichPushManager().getRichPushInbox().addMessage(message);
		}
		if (!getUserNotificationsEnabled() || notificationFactory == null) {
			return;
		}
		int id = notificationFactory.getNextId(message);
		Notification notification = notificationFactory.createNotification(message, id);
		if (notification == null) {
			return;
		}
		if (!isSoundEnabled()) {
			notification.defaults &= ~Notification.DEFAULT_SOUND;
			notification.sound = null;
		}
		if (!isVibrateEnabled()) {
			notification.defaults &= ~Notification.DEFAULT_VIBRATE;
			notification.vibrate = null;
		}
		((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).notify(id, notification);
	}
}
