/*
 * Sends a card-delete request off the main thread. doInBackground passes a URL and a JSON body to
 * JSONParser.getDeleteCardDetailsList, and onPostExecute then finishes the Activity the task was
 * built with, whether or not the request succeeded.
 */
package com.galdador.emkit.plugin.asynctask;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;

import com.galdador.emkit.plugin.json.JSONParser;

public class CardDeleteAsyncTask extends AsyncTask<String,Void,String>{

	Context context;
	public CardDeleteAsyncTask(Context con) {
		context = con;
	}
	@Override
	protected String doInBackground(String... params) {
		JSONParser jParser = new JSONParser();
		// params needs at least two entries, the URL first and then the JSON body; these reads sit
		// outside the try block.
		String url = params[0];
		String jsondata = params[1];
		String JSONreturned = null;
		try {
			JSONreturned = jParser.getDeleteCardDetailsList(url, jsondata, context);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return JSONreturned;
	}

	@Override
	protected void onPostExecute(String result) {
		((Activity)context).finish();
		super.onPostExecute(result);
	}

}
