package com.galdador.emkit.plugin.external;

import android.content.Context;
import android.os.AsyncTask;

import com.galdador.emkit.main.IniteMkitDetails;
import com.galdador.emkit.main.SaveCardExternal;
import com.galdador.emkit.plugin.json.JSONParser;
import com.galdador.emkit.plugin.utils.Logger;
import com.galdador.emkit.plugin.utils.StoreDetails;

/**
 * Fetches an offered card in the background and keeps it in the local card list when the server
 * marks it auto-save.
 */
public class SaveCard implements SaveCardExternal {
	private static final String TAG = "SaveCard";
	private Context context;

	@Override
	public void setContext(Context ctx) {
		context = ctx;
	}

	/** emkitUrl is the card's query, as the offer gives it ("card_id=42&"). */
	@Override
	public void init(Context ctx, String emkitUrl) {
		final Context appContext = ctx.getApplicationContext();
		IniteMkitDetails details = new StoreDetails().getIniteMkitDetails(ctx);
		if (details == null) {
			return;
		}
		final String url = details.getCardDataURL() + emkitUrl + "eMpUserId=" + details.getEmp2UserId();
		new AsyncTask<Void, Void, String>() {
			@Override
			protected String doInBackground(Void... params) {
				return new JSONParser().SaveCardDetails(appContext, url);
			}

			@Override
			protected void onPostExecute(String result) {
				Logger.d(TAG, "saved: " + result);
			}
		}.execute();
	}
}
