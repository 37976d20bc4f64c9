/*
 * Fetches version data through JSONParser on a background thread and hands it to a
 * GetVersionDataNotifier. The static JSONParser.ERROR_FLAG is checked first in onPostExecute; when
 * it is set, only a server-error dialog on mContext is shown. Otherwise a non-null VersionShowList
 * means success and null means error.
 */
package com.veldato.bravo.bravodish.asynctask;

import android.content.Context;
import android.os.AsyncTask;

import com.veldato.bravo.bravodish.R;
import com.veldato.bravo.bravodish.holder.VersionShowList;
import com.veldato.bravo.bravodish.json.InvalidResponseCode;
import com.veldato.bravo.bravodish.json.JSONParser;
import com.veldato.bravo.bravodish.notifier.GetVersionDataNotifier;
import com.veldato.bravo.bravodish.utils.Logger;
import com.veldato.bravo.bravodish.utils.Utility;

import java.io.IOException;

import org.apache.http.ParseException;
import org.json.JSONException;

public class GetVersionDataAsyncTask extends AsyncTask<String, Void, VersionShowList>
{
	private final String TAG = getClass().getSimpleName();
	private GetVersionDataNotifier notifier;
	private Context mContext;

	public GetVersionDataAsyncTask(GetVersionDataNotifier notifier, Context context)
	{
		super();
		this.notifier = notifier;
		this.mContext = context;
	}

	@Override
	protected void onPreExecute()
	{
		super.onPreExecute();
	}

	@Override
	protected VersionShowList doInBackground(String... params)
	{
		// Parser setup is skipped when no context was given, but mContext is still passed to
		// getVersionData.
		if (mContext != null)
		{
			JSONParser.initializeHome(mContext);
		}
		JSONParser jParser = new JSONParser();
		try
		{
			return jParser.getVersionData(mContext);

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
		// Reached only after one of the four caught exceptions, and reported as
		// onGetVersionDataError.
		return null;
	}

	@Override
	protected void onPostExecute(VersionShowList result)
	{
		super.onPostExecute(result);
		if (JSONParser.ERROR_FLAG)
		{
			Logger.w(TAG, "CONNECTION TIME OUT");
			Utility.createDialog(mContext, "", mContext.getResources().getString(R.string.server_error));
		}
		else if (result != null)
		{
			notifier.onGetVersionDataSuccess(result); // notifier
		}
		else
		{
			Logger.w(TAG, "onPostExecute()");
			notifier.onGetVersionDataError(); // notifier
		}
	}
}
