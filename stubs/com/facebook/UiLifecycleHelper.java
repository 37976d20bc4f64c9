/*
 * Stand-in for the Facebook Android SDK 3.x UiLifecycleHelper (a sign-in service, not rebuilt): it
 * hands activity results to the active session and to the tracked share dialog call.
 */
package com.facebook;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.facebook.widget.FacebookDialog;

public class UiLifecycleHelper {
	private final Activity activity;
	private FacebookDialog.PendingCall pendingCall;

	/**
	 * This stub drops the callback, and its lifecycle methods do nothing; the SDK's helper adds
	 * the callback to the active session and saves and restores that session.
	 */
	public UiLifecycleHelper(Activity activity, Session.StatusCallback callback) {
		this.activity = activity;
	}

	public void onCreate(Bundle savedInstanceState) {
	}

	public void onResume() {
	}

	public void onPause() {
	}

	public void onDestroy() {
	}

	public void onSaveInstanceState(Bundle outState) {
	}

	public void trackPendingDialogCall(FacebookDialog.PendingCall call) {
		pendingCall = call;
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data, FacebookDialog.Callback facebookDialogCallback) {
		Session session = Session.getActiveSession();
		if (session != null && session.onActivityResult(activity, requestCode, resultCode, data)) {
			return;
		}
		if (pendingCall == null || pendingCall.getRequestCode() != requestCode || facebookDialogCallback == null) {
			return;
		}
		FacebookDialog.PendingCall call = pendingCall;
		pendingCall = null;
		Bundle results = data != null && data.getExtras() != null ? data.getExtras() : new Bundle();
		if (resultCode == Activity.RESULT_OK) {
			facebookDialogCallback.onComplete(call, results);
		} else {
			facebookDialogCallback.onError(call, new FacebookOperationCanceledException("The share was canceled."), results);
		}
	}
}
