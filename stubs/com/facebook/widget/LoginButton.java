/*
 * Stand-in for the Facebook Android SDK 3.x LoginButton (a sign-in service, not rebuilt): a click
 * opens a new active session with sign-in.
 */
package com.facebook.widget;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.Button;

import com.facebook.Session;

public class LoginButton extends Button {

	public LoginButton(final Context context) {
		super(context);
		setText("Log in with Facebook");
		setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (context instanceof Activity) {
					Session.openActiveSession((Activity) context, true, null);
				}
			}
		});
	}
}
