/*
 * Network, dialog, show, image, Gimbal, push, inbox, mail and analytics helpers share state
 * through StoreDetails and static services rather than fields of their own. The stored current
 * show id drives getShowIndex, and getSelectedShowName reuses it on the stored version response.
 * downloadAllImages compares each show's update time with the one saved per show, records the new
 * one and queues GetImageAsyncTask downloads. The three tracking methods build one context-data
 * map with empty values dropped, then send it either as an action or as a screen state.
 */
package com.veldato.bravo.bravodish.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;

import com.adobe.mobile.Analytics;
import com.google.gson.Gson;
import com.qualcommlabs.usercontext.Callback;
import com.qualcommlabs.usercontext.ContextCoreConnector;
import com.qualcommlabs.usercontext.ContextCoreConnectorFactory;
import com.urbanairship.UAirship;
import com.urbanairship.richpush.RichPushMessage;
import com.veldato.bravo.bravodish.BravoApplication;
import com.veldato.bravo.bravodish.asynctask.GetImageAsyncTask;
import com.veldato.bravo.bravodish.gimbal.CompanyService;
import com.veldato.bravo.bravodish.holder.Shows;
import com.veldato.bravo.bravodish.holder.VersionShowList;
import com.veldato.bravo.bravodish.inbox.InboxActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * App-wide helpers: network state, dialogs, the current show, show images, Gimbal, push, the inbox
 * count, mail and analytics.
 */
public class Utility {
	private static final String TAG = "Utility";

	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		// getActiveNetworkInfo gives null when no network is active, and isConnected is false
		// while a link is still connecting, so both cases report false.
		return info != null && info.isConnected();
	}

	public static void createDialog(Context context, String title, String message) {
		createDialogCustom(context, title, message, false);
	}

	/**
	 * With finishOnOk set, OK also closes the activity that shows the dialog.
	 */
	public static void createDialogCustom(final Context context, String title, String message, final boolean finishOnOk) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(title);
		builder.setMessage(message);
		// When OK must finish the activity, the back key cannot close the dialog and skip that
		// step.
		builder.setCancelable(!finishOnOk);
		builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				// With a non-Activity context, such as the application context, OK only dismisses
				// the dialog.
				if (finishOnOk && context instanceof Activity) {
					((Activity) context).finish();
				}
			}
		});
		builder.show();
	}

	/**
	 * One progress dialog is shared with the Twitter share, so it can be shown on one screen and
	 * hidden on the next.
	 */
	public static void showProgressDlg(Context context, AsyncTask task) {
		com.veldato.bravo.bravodish.twitter.Utility.showProgressDlg(context, task);
	}

	public static void hideProgressDlg() {
		com.veldato.bravo.bravodish.twitter.Utility.hideProgressDlg();
	}

	public static boolean isProgressDlgVisible() {
		return com.veldato.bravo.bravodish.twitter.Utility.isProgressDlgVisible();
	}

	/**
	 * The index in data's shows of the stored current show (ids compared ignoring case), or -1.
	 */
	public static int getShowIndex(Context context, VersionShowList data) {
		// A show id that was never saved is null, which falls through to -1.
		String showId = StoreDetails.getCurrentShowID(context);
		if (showId != null && data != null && data.getShows() != null) {
			for (int i = 0; i < data.getShows().size(); i++) {
				// For example, stored id "abc" against shows with ids "x" and "ABC" returns 1.
				if (showId.equalsIgnoreCase(data.getShows().get(i).getShowId())) {
					return i;
				}
			}
		}
		return -1;
	}

	public static String getSelectedShowName(Context context) {
		String response = StoreDetails.getVersionResponse(context);
		if (response == null) {
			return null;
		}
		// The saved version JSON is parsed again on every call; malformed text makes Gson throw.
		VersionShowList data = new Gson().fromJson(response, VersionShowList.class);
		int index = getShowIndex(context, data);
		// A non-negative index means getShowIndex already found data and its list non-null.
		return index < 0 ? null : data.getShows().get(index).getShowName();
	}

	/**
	 * Downloads the splash and logo of every show whose images are not stored or whose
	 * showUpdatedTime changed. Returns true if a download started; with notify set, the last one
	 * then calls the context's ImageDownloadNotifier once, as the tasks run one after another.
	 */
	public static boolean downloadAllImages(Context context, VersionShowList data, boolean notify) {
		// Shows are collected before any task starts, so the last pending index is known when the
		// notify flag is handed out.
		List<Shows> pending = new ArrayList<Shows>();
		// data and its show list must be non-null, as neither is checked here.
		for (Shows show : data.getShows()) {
			String updated = show.getShowUpdatedTime();
			String stored = StoreDetails.getShowUpdatedTime(context, show.getShowId());
			if (!ImageStorage.checkifImageExists(context, show.getShowId() + "_splash")
					|| !ImageStorage.checkifImageExists(context, show.getShowId() + "_logo")
					|| (updated != null && !updated.equals(stored))) {
				pending.add(show);
			}
		}
		for (int i = 0; i < pending.size(); i++) {
			Shows show = pending.get(i);
			// The new time is saved before the task runs, so the next call picks the show again
			// only if one of its two image files is still missing.
			StoreDetails.saveShowUpdatedTime(context, show.getShowId(), show.getShowUpdatedTime());
			// With three pending shows, only the task at index 2 gets notify set.
			new GetImageAsyncTask(context, show, notify && i == pending.size() - 1).execute();
		}
		// False means no task started, so no ImageDownloadNotifier call will follow.
		return !pending.isEmpty();
	}

	public static long getUTCCurrentTimeinMilliseconds() {
		// currentTimeMillis counts from the epoch in UTC whatever the device's time zone.
		return System.currentTimeMillis();
	}

	/**
	 * Asks for the Gimbal permission if it is not given yet, then starts the service that forwards
	 * place events.
	 */
	public static void initializeGimbal(final Context context) {
		ContextCoreConnector connector = ContextCoreConnectorFactory.get(context);
		// Both the granted path and the success callback start the same service, while a failure
		// only logs and no service starts.
		if (connector.isPermissionEnabled()) {
			context.startService(new Intent(context, CompanyService.class));
			return;
		}
		connector.enable(context, new Callback<Void>() {
			@Override
			public void success(Void result) {
				context.startService(new Intent(context, CompanyService.class));
			}

			@Override
			public void failure(int code, String message) {
				Logger.w(TAG, "Gimbal not enabled: " + code + " " + message);
			}
		});
	}

	public static boolean isGimbalRunning() {
		// The application context is used, so the check needs no caller context; a service is
		// matched by its class name.
		ActivityManager am = (ActivityManager) BravoApplication.getCustomAppContext()
				.getSystemService(Context.ACTIVITY_SERVICE);
		for (ActivityManager.RunningServiceInfo info : am.getRunningServices(Integer.MAX_VALUE)) {
			if (CompanyService.class.getName().equals(info.service.getClassName())) {
				return true;
			}
		}
		return false;
	}

	public static boolean isLocationEnabled(Context context) {
		LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		// Either provider is enough, so network location alone with GPS off returns true.
		return lm.isProviderEnabled(LocationManager.GPS_PROVIDER)
				|| lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
	}

	public static void managePushFunctionality(boolean enabled) {
		UAirship.shared().getPushManager().setPushEnabled(enabled);
	}

	/**
	 * Unread messages of the current show's inbox (those that InboxActivity lists).
	 */
	public static int countUnreadFiltered(Context context) {
		int count = 0;
		// The messages come from InboxActivity's filter, so this count matches what that screen
		// lists.
		for (RichPushMessage message : InboxActivity.getShowMessages(context)) {
			if (!message.isRead()) {
				count++;
			}
		}
		return count;
	}

	/**
	 * The id of the drawable with that name, or 0.
	 */
	public static int getResourceId(String name, Context context) {
		// The name has no extension or folder, such as "logo" for an image in the drawable folder.
		return context.getResources().getIdentifier(name, "drawable", context.getPackageName());
	}

	public static void sendMailIntent(Context context, String subject, String body, String to) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		// This MIME type asks for apps that handle mail, and EXTRA_EMAIL takes an array of
		// addresses.
		intent.setType("message/rfc822");
		intent.putExtra(Intent.EXTRA_EMAIL, new String[] { to });
		intent.putExtra(Intent.EXTRA_SUBJECT, subject);
		intent.putExtra(Intent.EXTRA_TEXT, body);
		context.startActivity(Intent.createChooser(intent, "Send mail"));
	}

	/**
	 * Sends a screen view to Adobe analytics, or an action when linkName is given. Empty values
	 * are left out.
	 */
	public static void trackOmnitureState(Context context, String stateName, String linkName, String events,
			String contentType, String section, String title, String customLink) {
		track(stateName, linkName, contextData(events, contentType, section, title, customLink));
	}

	public static void trackOmnitureStateGalleryPhoto(Context context, String stateName, String linkName,
			String events, String contentType, String section, String title, String customLink, String photo) {
		HashMap<String, Object> data = contextData(events, contentType, section, title, customLink);
		put(data, "galleryPhoto", photo);
		track(stateName, linkName, data);
	}

	public static void trackOmnitureStateVideo(Context context, String stateName, String linkName, String events,
			String contentType, String section, String title, String customLink, String videoAssetId,
			String systemId) {
		HashMap<String, Object> data = contextData(events, contentType, section, title, customLink);
		put(data, "videoAssetId", videoAssetId);
		put(data, "videoSystemId", systemId);
		track(stateName, linkName, data);
	}

	private static HashMap<String, Object> contextData(String events, String contentType, String section,
			String title, String customLink) {
		HashMap<String, Object> data = new HashMap<String, Object>();
		// The "&&" prefix makes Adobe set its events variable directly instead of keeping it as a
		// context-data value.
		put(data, "&&events", events);
		put(data, "contentType", contentType);
		put(data, "section", section);
		put(data, "title", title);
		put(data, "customLink", customLink);
		return data;
	}

	private static void put(HashMap<String, Object> data, String key, String value) {
		// Null and "" are both skipped, so a key appears in the map only when a value was given.
		if (value != null && value.length() > 0) {
			data.put(key, value);
		}
	}

	private static void track(String stateName, String linkName, HashMap<String, Object> data) {
		// A non-empty linkName wins and stateName is then not sent; with linkName "share" the call
		// is an action even if stateName is set.
		if (linkName != null && linkName.length() > 0) {
			Analytics.trackAction(linkName, data);
		} else {
			Analytics.trackState(stateName, data);
		}
	}
}
