/*
 * Stand-in for the Facebook Android SDK 3.x LoginActivity: plain. Facebook's sign-in is not
 * rebuilt, so the screen ends at once without a sign-in (RESULT_CANCELED).
 */
package com.facebook;

import android.app.Activity;
import android.os.Bundle;

public class LoginActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setResult(RESULT_CANCELED);
		finish();
	}
}
