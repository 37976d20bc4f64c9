/*
 * Stand-in for the Facebook Android SDK 3.x FacebookDialog (a sign-in service, not rebuilt): the
 * native share dialog is the installed Facebook app's; present() hands it the story.
 */
package com.facebook.widget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

public class FacebookDialog {
	private static final String FACEBOOK_APP = "com.facebook.katana";
	private static final int SHARE_REQUEST_CODE = 0xfacf;
	private final Activity activity;
	private final Intent intent;

	public enum ShareDialogFeature {
		SHARE_DIALOG
	}

	public interface Callback {
		void onError(PendingCall pendingCall, Exception error, Bundle data);

		void onComplete(PendingCall pendingCall, Bundle data);
	}

	public static class PendingCall {
		private final int requestCode;

		PendingCall(int requestCode) {
			this.requestCode = requestCode;
		}

		public int getRequestCode() {
			return requestCode;
		}
	}

	private FacebookDialog(Activity activity, Intent intent) {
		this.activity = activity;
		this.intent = intent;
	}

	/** True when the Facebook app is installed. */
	public static boolean canPresentShareDialog(Context context, ShareDialogFeature... features) {
		try {
			context.getPackageManager().getPackageInfo(FACEBOOK_APP, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	/** Starts the Facebook app's share screen; its result comes back to the activity. */
	public PendingCall present() {
		activity.startActivityForResult(intent, SHARE_REQUEST_CODE);
		return new PendingCall(SHARE_REQUEST_CODE);
	}

	public static class ShareDialogBuilder {
		private final Activity activity;
		private final Intent intent = new Intent(Intent.ACTION_SEND).setType("text/plain").setPackage(FACEBOOK_APP);

		public ShareDialogBuilder(Activity activity) {
			this.activity = activity;
		}

		public ShareDialogBuilder setDescription(String description) {
			intent.putExtra(Intent.EXTRA_TEXT, description);
			return this;
		}

		public ShareDialogBuilder setApplicationName(String name) {
			intent.putExtra(Intent.EXTRA_TITLE, name);
			return this;
		}

		public ShareDialogBuilder setLink(String link) {
			intent.putExtra("link", link);
			return this;
		}

		public ShareDialogBuilder setPicture(String picture) {
			intent.putExtra("picture", picture);
			return this;
		}

		public FacebookDialog build() {
			return new FacebookDialog(activity, intent);
		}
	}
}
