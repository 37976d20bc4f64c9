/*
 * Looks up the message by the id stored in the fragment arguments, so it is found again when the
 * dialog is recreated. A message the inbox no longer returns gives an OK-only dialog with the
 * missing-message text. Otherwise the message body URL loads in a WebView, which becomes the
 * dialog's view.
 */
package com.veldato.bravo.bravodish.inbox;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.webkit.WebView;

import com.urbanairship.UAirship;
import com.urbanairship.richpush.RichPushMessage;
import com.veldato.bravo.bravodish.R;
import com.veldato.bravo.bravodish.widget.RichPushWidgetUtils;

/**
 * Shows one Urban Airship inbox message (its title and body page) and marks it read.
 */
public class RichPushMessageDialogFragment extends DialogFragment {
	private static final String MESSAGE_ID_KEY = "com.veldato.bravo.bravodish.inbox.MESSAGE_ID";

	public static RichPushMessageDialogFragment newInstance(String messageId) {
		RichPushMessageDialogFragment fragment = new RichPushMessageDialogFragment();
		Bundle arguments = new Bundle();
		arguments.putString(MESSAGE_ID_KEY, messageId);
		fragment.setArguments(arguments);
		return fragment;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		RichPushMessage message = UAirship.shared().getRichPushManager().getRichPushInbox()
				.getMessage(getArguments().getString(MESSAGE_ID_KEY));
		// The OK button has no listener, so it only dismisses the dialog.
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity()).setPositiveButton(android.R.string.ok, null);
		if (message == null) {
			return builder.setMessage(R.string.inbox_message_missing).create();
		}
		message.markRead();
		// The unread badge and the widget count the message as read from now on.
		getActivity().invalidateOptionsMenu();
		RichPushWidgetUtils.refreshWidget(getActivity());
		// The WebView is created for each dialog, so a recreated dialog loads the body page again.
		WebView body = new WebView(getActivity());
		body.loadUrl(message.getMessageBodyUrl());
		return builder.setTitle(message.getTitle()).setView(body).create();
	}
}
