/*
 * Stand-in for the Facebook Android SDK 3.x WebDialog (a sign-in service, not rebuilt): plain. The
 * feed dialog shows the story; Facebook's servers that would post it are not rebuilt, so closing it
 * reports no post_id, which the caller reads as cancelled.
 */
package com.facebook.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.widget.TextView;

import com.facebook.FacebookException;
import com.facebook.Session;

public class WebDialog extends Dialog {

	public interface OnCompleteListener {
		void onComplete(Bundle values, FacebookException error);
	}

	WebDialog(Context context, Bundle parameters, final OnCompleteListener listener) {
		super(context);
		setTitle(parameters.getString("caption"));
		TextView story = new TextView(context);
		story.setText(parameters.getString("message") + "\n" + parameters.getString("link"));
		setContentView(story);
		setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				if (listener != null) {
					listener.onComplete(new Bundle(), null);
				}
			}
		});
	}

	public static class FeedDialogBuilder {
		private final Context context;
		private final Bundle parameters;
		private OnCompleteListener listener;

		public FeedDialogBuilder(Context context, Session session, Bundle parameters) {
			this.context = context;
			this.parameters = parameters;
		}

		public FeedDialogBuilder setOnCompleteListener(OnCompleteListener listener) {
			this.listener = listener;
			return this;
		}

		public WebDialog build() {
			return new WebDialog(context, parameters, listener);
		}
	}
}
