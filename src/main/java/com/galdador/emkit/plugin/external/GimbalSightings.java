package com.galdador.emkit.plugin.external;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.AsyncTask;

import com.galdador.emkit.main.AnotherCardActivity;
import com.galdador.emkit.main.CardGimbalDetails;
import com.galdador.emkit.main.EmkitInitialization;
import com.galdador.emkit.main.GimbalSightingsExternal;
import com.galdador.emkit.main.IniteMkitDetails;
import com.galdador.emkit.plugin.json.JSONParser;
import com.galdador.emkit.plugin.utils.BeaconReceiverListDB;
import com.galdador.emkit.plugin.utils.Logger;
import com.galdador.emkit.plugin.utils.StoreDetails;

/**
 * Place events and beacons. contentEvent reports the place event that sendEvent stored to the
 * sightings server and, when the server offers a card, asks the user in AnotherCardActivity.
 * checkIfBeaconPresent looks the beacon up among the receivers that initialisation loaded.
 */
public class GimbalSightings implements GimbalSightingsExternal {
	private static final String TAG = "GimbalSightings";
	private Context context;

	@Override
	public void setContext(Context mContext) {
		context = mContext;
	}

	@Override
	public void contentEvent() {
		final SharedPreferences pref = context.getSharedPreferences("MyPref", Context.MODE_PRIVATE);
		final IniteMkitDetails details = new StoreDetails().getIniteMkitDetails(context);
		if (details == null) {
			Logger.d(TAG, "not initialised");
			return;
		}
		JSONParser.setContext(context);
		new AsyncTask<Void, Void, CardGimbalDetails>() {
			@Override
			protected CardGimbalDetails doInBackground(Void... params) {
				return new JSONParser().getSightingsDetails(details.getSightingURL(),
						pref.getString("placeid", null), pref.getString("placename", null),
						pref.getString("eventtype", null));
			}

			@Override
			protected void onPostExecute(CardGimbalDetails offer) {
				if (offer == null || offer.getMessage() == null) {
					return;
				}
				// The card's own query, from "card_id=" on, ending in "&" as EMCardActivity appends to it.
				String url = offer.getEmkit_URL().endsWith("&") ? offer.getEmkit_URL() : offer.getEmkit_URL() + "&";
				int cardIdAt = url.indexOf("card_id=");
				if (cardIdAt < 0) {
					return;
				}
				Intent intent = new Intent(context, AnotherCardActivity.class);
				intent.putExtra("title", offer.getTitle());
				intent.putExtra("message", offer.getMessage());
				intent.putExtra("emkit_url", url.substring(cardIdAt));
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(intent);
			}
		}.execute();
	}

	/** Reports found (rssi within the receiver's range: true), found out of range, or not found. */
	@Override
	public void checkIfBeaconPresent(EmkitInitialization emkitinitialization, String beaconId, int rssi) {
		BeaconReceiverListDB db = new BeaconReceiverListDB(context);
		Cursor cursor = db.getAll_BeaconEntries();
		Boolean inRange = null;
		try {
			while (inRange == null && cursor.moveToNext()) {
				if (cursor.getString(cursor.getColumnIndexOrThrow("id")).equals(beaconId)) {
					int min = Integer.parseInt(cursor.getString(cursor.getColumnIndexOrThrow("min_rssi")));
					int max = Integer.parseInt(cursor.getString(cursor.getColumnIndexOrThrow("max_rssi")));
					inRange = min <= rssi && rssi <= max;
				}
			}
		} finally {
			cursor.close();
			db.close();
		}
		if (inRange == null) {
			emkitinitialization.onBeaconPresenceFailure(false);
		} else if (inRange) {
			emkitinitialization.onBeaconPresenceSuccess(true);
		} else {
			emkitinitialization.onBeaconPresenceSuccessRssiNotMatching(false);
		}
	}
}
