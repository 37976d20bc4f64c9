/*
 * Runs the airing-list request on a background thread and handles the outcome on the main thread.
 * A time-out shows the server-error dialog, a JSON body goes to the notifier's success callback,
 * and any other result goes to its error callback. The fragment supplies the Context that
 * JSONParser.initializeHome keeps and that the dialog uses.
 */
package com.veldato.bravo.bravodish.asynctask;

import android.os.AsyncTask;

import com.veldato.bravo.bravodish.R;
import com.veldato.bravo.bravodish.fragment.MainFeedFragment;
import com.veldato.bravo.bravodish.json.InvalidResponseCode;
import com.veldato.bravo.bravodish.json.JSONParser;
import com.veldato.bravo.bravodish.notifier.AiringListNotifier;
import com.veldato.bravo.bravodish.utils.Logger;
import com.veldato.bravo.bravodish.utils.Utility;

import java.io.IOException;

import org.apache.http.ParseException;
import org.json.JSONException;

/**
 * Fetches the current show's airing list and hands the raw JSON to AiringListNotifier.
 */
public class GetAiringListAsyncTask extends AsyncTask<Void, Void, String> {
	private final String TAG = getClass().getSimpleName();
	private AiringListNotifier notifier;
	private MainFeedFragment fragment;

	public GetAiringListAsyncTask(AiringListNotifier notifier, MainFeedFragment fragment) {
		super();
		this.notifier = notifier;
		this.fragment = fragment;
	}

	@Override
	protected String doInBackground(Void... params) {
		// This must run before the request, because JSONParser's URL fields stay null until they
		// are initialized.
		JSONParser.initializeHome(fragment.getActivity());
		try {
			return new JSONParser().getAiringSeriesList();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (InvalidResponseCode e) {
			e.printStackTrace();
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return null;
	}

	@Override
	protected void onPostExecute(String result) {
		// ERROR_FLAG is checked before the result, so on a time-out only the dialog appears and
		// neither notifier callback runs.
		if (JSONParser.ERROR_FLAG) {
			Logger.w(TAG, "CONNECTION TIME OUT");
			Utility.createDialog(fragment.getActivity(), "",
					fragment.getActivity().getResources().getString(R.string.server_error));
		} else if (result != null) {
			notifier.onAiringListSuccess(result);
		} else {
			notifier.onAiringListError();
		}
	}
}
