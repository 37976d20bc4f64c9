package com.veldato.bravo.bravodish;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.galdador.emkit.main.EMCardActivity;

/**
 * Opened from a push notification: shows the eMKit card named by the "emkit_url" extra (for
 * example "card_id=42&") in a fresh EMCardActivity, then closes.
 */
public class NotificationActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		openCard(getIntent());
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		openCard(intent);
	}

	private void openCard(Intent intent) {
		if (EMCardActivity.instance != null)
			EMCardActivity.instance.finish();
		Intent cardIntent = new Intent(this, EMCardActivity.class);
		Bundle bundle = new Bundle();
		bundle.putString("emkit_url", intent.getStringExtra("emkit_url"));
		cardIntent.putExtras(bundle);
		cardIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(cardIntent);
		finish();
	}
}
