package com.veldato.bravo.bravodish;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;

import com.urbanairship.UAirship;
import com.urbanairship.push.PushMessage;
import com.urbanairship.push.notifications.NotificationFactory;
import com.urbanairship.util.UAStringUtil;
import com.veldato.bravo.bravodish.widget.RichPushWidgetUtils;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Builds the notification for an Urban Airship push. A rich push (one that brings an inbox message)
 * gets a single notification that opens the message in MainFeedActivity and counts the unread
 * messages; any other push gets its own notification that opens the app.
 */
public class RichNotificationBuilder extends NotificationFactory {
	/** The extra that carries the inbox message id to MainFeedActivity. */
	public static final String EXTRA_MESSAGE_ID = "com.veldato.bravo.bravodish.EXTRA_MESSAGE_ID";
	private static final int RICH_PUSH_NOTIFICATION_ID = 1000;
	private static final AtomicInteger nextId = new AtomicInteger(RICH_PUSH_NOTIFICATION_ID + 1);

	public RichNotificationBuilder(Context context) {
		super(context);
	}

	@Override
	public Notification createNotification(PushMessage message, int notificationId) {
		// A push without an alert posts nothing.
		if (UAStringUtil.isEmpty(message.getAlert())) {
			return null;
		}
		Context context = getContext();
		String title = UAStringUtil.isEmpty(message.getTitle()) ? context.getString(R.string.app_name) : message.getTitle();
		NotificationCompat.Builder builder = new NotificationCompat.Builder(context).setContentTitle(title)
				.setContentText(message.getAlert()).setSmallIcon(R.drawable.md_app_icon).setAutoCancel(true)
				.setWhen(System.currentTimeMillis()).setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE);
		Intent intent;
		String messageId = message.getRichPushMessageId();
		if (messageId == null) {
			intent = new Intent(context, SplashActivity.class);
		} else {
			intent = new Intent(context, MainFeedActivity.class).putExtra(EXTRA_MESSAGE_ID, messageId);
			builder.setNumber(UAirship.shared().getRichPushManager().getRichPushInbox().getUnreadCount());
			// The inbox has the new message by now.
			RichPushWidgetUtils.refreshWidget(context);
		}
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		return builder.setContentIntent(PendingIntent.getActivity(context, notificationId, intent,
				PendingIntent.FLAG_UPDATE_CURRENT)).build();
	}

	@Override
	public int getNextId(PushMessage message) {
		return message.getRichPushMessageId() != null ? RICH_PUSH_NOTIFICATION_ID : nextId.getAndIncrement();
	}
}
