/*
 * Receives push-messaging callbacks and turns them into app events. Registration, unregistration
 * and errors are each rebroadcast as an Intent with the "REGISTRATION" action and a status code,
 * and a new registration id is first saved through StoreDetails. An incoming message that carries
 * a title, a message and an emkit_URL becomes a system notification that opens
 * NotificationActivity with the adjusted URL, unless the stored notification status is "0".
 */
package com.veldato.bravo.bravodish;

import android.annotation.SuppressLint;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;

import com.google.android.gcm.GCMBaseIntentService;
import com.veldato.bravo.bravodish.utils.Logger;
import com.veldato.bravo.bravodish.utils.StoreDetails;

public final class GCMIntentService extends GCMBaseIntentService {

	@SuppressWarnings("hiding")
	private static final String TAG = "GCMIntentService";

	private static final String SENDER_ID = "YOUR_GCM_SENDER_ID";

	/**
	 * Values put under NOTIFICATION_TYPE. Unregistering and a registration error are reported as
	 * REGISTRATION_FAILED.
	 */
	public static final int REGISTRATION_DONE = 2;
	public static final int REGISTRATION_FAILED = 3;

	/**
	 * These are instance fields, not constants; broadcast receivers see them as the action string
	 * and the extra keys.
	 */
	String REGISTRATION_ACTION = "REGISTRATION";
	String NOTIFICATION_TYPE = "REGISTRATION_NOTIFICATION_TYPE";
	String REGISTRATION_FIELD = "REGISTRATION_FILED";

	public GCMIntentService() {
		// The sender id is handed to the base class, which uses it for registration.
		super(SENDER_ID);
	}

	@Override
	protected void onRegistered(Context context, String registrationId) {
		Logger.i(TAG, "Received registrationId: " + registrationId);
		// The token is saved before the null check below, so a null id is still passed to
		// StoreDetails.
		StoreDetails.saveDeviceToken(this, registrationId);
		Intent regCompleteIntent = new Intent();
		regCompleteIntent.setAction(REGISTRATION_ACTION);
		regCompleteIntent.putExtra(NOTIFICATION_TYPE, REGISTRATION_DONE);
		// The id extra is added only when it is non-null, so a receiver may get the status code
		// without an id.
		if (registrationId != null) {
			regCompleteIntent.putExtra(REGISTRATION_FIELD, registrationId);
		}
		context.sendBroadcast(regCompleteIntent);
	}

	@Override
	protected void onUnregistered(Context context, String registrationId) {
		Logger.i(TAG, "onUnregistered : " + registrationId);
		Intent regCompleteIntent = new Intent();
		regCompleteIntent.setAction(REGISTRATION_ACTION);
		regCompleteIntent.putExtra(NOTIFICATION_TYPE, REGISTRATION_FAILED);
		context.sendBroadcast(regCompleteIntent);
	}

	@SuppressLint("NewApi")
	@Override
	protected void onMessage(Context context, Intent intent) {
		Logger.i(TAG, "onMessage " + intent);
		String notificationOption = StoreDetails.getNotificationStatus(context);
		// notifications are shown unless they were turned off ("0")
		if (null == notificationOption || !notificationOption.equals("0")) {
			intent.getExtras();

			String title = intent.getStringExtra("title");
			String message = intent.getStringExtra("message");
			String emkit_URL = intent.getStringExtra("emkit_URL");
			if (title != null && message != null
					&& emkit_URL != null) {
				// A URL that lacks a trailing "&" gets one, and if "card_id=" occurs, everything
				// before it is cut: "a=1&card_id=7" becomes "card_id=7&". A URL that already ends
				// in "&" is passed on unchanged, prefix included.
				if (!emkit_URL.endsWith("&")) {
					emkit_URL = emkit_URL + "&";
					int indexOfCardId = emkit_URL.indexOf("card_id=");
					if (indexOfCardId != -1)
						emkit_URL = emkit_URL.substring(indexOfCardId);
				}
				Intent mIntent = new Intent(getApplicationContext(),
						NotificationActivity.class);
				mIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
						| Intent.FLAG_ACTIVITY_SINGLE_TOP);
				Bundle bundle_intent = new Bundle();
				bundle_intent.putString("emkit_url", emkit_URL);
				mIntent.putExtras(bundle_intent);
				PendingIntent.getActivity(
						this.getApplicationContext(),
						(int) System.currentTimeMillis(), mIntent, 0);
				// The current time, truncated to int, serves as both the notification id and the
				// request code, so each message gets its own notification and PendingIntent
				// instead of replacing an earlier one.
				int notificationId = (int) System.currentTimeMillis();
				mIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
						| Intent.FLAG_ACTIVITY_SINGLE_TOP);
				PendingIntent resultPendingIntent = PendingIntent.getActivity(
						this, notificationId, mIntent, 0);
				// Auto-cancel removes the notification once tapped; the vibration pattern is no
				// delay, then 1000 ms of vibration.
				NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(
						this).setContentTitle(title)
						.setContentText(message).setAutoCancel(true)
						.setSmallIcon(R.drawable.md_app_icon)
						.setContentIntent(resultPendingIntent)
						.setWhen(System.currentTimeMillis())
						.setSound(RingtoneManager
								.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
						.setVibrate(new long[] { 0, 1000 });

				NotificationManager mNotificationManager = (NotificationManager) context
						.getSystemService(Context.NOTIFICATION_SERVICE);
				mNotificationManager.notify(notificationId, mBuilder.build());
			}
		}
	}

	/**
	 * Counts of messages deleted on the server are ignored.
	 */
	@Override
	protected void onDeletedMessages(Context context, int total) {
	}

	@Override
	public void onError(Context context, String errorId) {
		Logger.e(TAG, "onError error: " + errorId);
		Intent regFailedIntent = new Intent();
		regFailedIntent.setAction(REGISTRATION_ACTION);
		regFailedIntent.putExtra(NOTIFICATION_TYPE, REGISTRATION_FAILED);
		context.sendBroadcast(regFailedIntent);
	}

	@Override
	protected boolean onRecoverableError(Context context, String errorId) {
		Logger.e(TAG, "Received recoverable error: " + errorId);
		// The base class result decides whether the library retries.
		return super.onRecoverableError(context, errorId);
	}

}
