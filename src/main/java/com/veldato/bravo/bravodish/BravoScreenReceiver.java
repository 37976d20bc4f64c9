package com.veldato.bravo.bravodish;

import android.content.Context;
import android.content.Intent;

import com.galdador.emkit.main.ScreenReceiver;

/**
 * The app's screen on/off receiver. It shares the eMKit SDK's receiver logic and its isScreenOn
 * flag, so the app and the SDK see one screen state; the screen going off puts the app in the
 * background, so the screen that resumes next refreshes.
 */
public class BravoScreenReceiver extends ScreenReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		super.onReceive(context, intent);
		if (Intent.ACTION_SCREEN_OFF.equals(intent.getAction())) {
			BravoApplication.isInBG = true;
		}
	}
}
