/*
 * Loads map data from a URL given as the first execute argument, parses it through JSONParser into
 * MainFeedData on a background thread, and passes the result to a Mapnotifier. onPostExecute
 * checks the static JSONParser.ERROR_FLAG first and, when it is set, shows a server-error dialog
 * instead of calling back. Otherwise a non-null result goes to onMapDataSuccess and null goes to
 * onMainFeedError.
 */
package com.veldato.bravo.bravodish.asynctask;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;

import com.veldato.bravo.bravodish.R;
import com.veldato.bravo.bravodish.holder.MainFeedData;
import com.veldato.bravo.bravodish.json.InvalidResponseCode;
import com.veldato.bravo.bravodish.json.JSONParser;
import com.veldato.bravo.bravodish.notifier.Mapnotifier;
import com.veldato.bravo.bravodish.utils.Logger;
import com.veldato.bravo.bravodish.utils.Utility;

import java.io.IOException;

import org.apache.http.ParseException;
import org.json.JSONException;

public class GetMapDetailsAsyncTask extends AsyncTask<String, Void, MainFeedData>
{

	private final String TAG = getClass().getSimpleName();
	private Mapnotifier notifier;
	private Context context;
	String UUID, offset;
	private Activity activity;

	public GetMapDetailsAsyncTask(Mapnotifier notifier, Context context)
	{
		super();
		this.notifier = notifier;
		this.context = context;
	}

	@Override
	protected void onPreExecute()
	{
		super.onPreExecute();
	}

	@Override
	protected MainFeedData doInBackground(String... params)
	{
		Logger.i(TAG, "offset");
		if (activity != null)
		{
			JSONParser.initializeHome(activity);
		}
		else
		{
			JSONParser.initializeHome(this.context);
		}
		String URL = null;
		// A null params array or a null first element leaves URL null, which is passed to
		// getMapData as is.
		if (params != null && params[0] != null)
		{
			URL = params[0];
		}
		JSONParser jParser = new JSONParser();
		try
		{
			// Caught parse, network and response-code exceptions end in a null return, which is
			// reported as an error.
			return jParser.getMapData(URL);

		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
		catch (ParseException e)
		{
			e.printStackTrace();
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
		catch (InvalidResponseCode e)
		{
			e.printStackTrace();
		}
		return null;
	}

	@Override
	protected void onPostExecute(MainFeedData result)
	{
		super.onPostExecute(result);
		if (JSONParser.ERROR_FLAG)
		{
			Logger.w(TAG, "CONNECTION TIME OUT");
			if (activity != null)
			{
				Utility.createDialog(activity, "", activity.getResources().getString(R.string.server_error));
			}
			else
			{
				// This is the dialog's only host here; context must be a valid UI context at this
				// point.
				Utility.createDialog(context, "", context.getResources().getString(R.string.server_error));
			}
		}
		else if (result != null)
		{
			Logger.d(TAG, "result UUID::" + result.getUuid());
			notifier.onMapDataSuccess(result); // notifier
		}
		else
		{
			notifier.onMainFeedError(); // notifier
		}
	}

}
