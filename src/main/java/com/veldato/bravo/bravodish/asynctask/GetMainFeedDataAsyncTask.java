/*
 * Fetches a main feed page for a UUID, offset and limit through JSONParser on a background thread
 * and delivers it to a MainFeedDataNotifier. Each constructor records a different host: an
 * Activity, a plain Context or a MainFeedFragment. Both phases pick the first non-null host in
 * that order, for parser setup and for the error dialog. After the call, the static
 * JSONParser.ERROR_FLAG outranks the result. When the flag is set, a server-error dialog is shown
 * and the notifier is never called.
 */
package com.veldato.bravo.bravodish.asynctask;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;

import com.veldato.bravo.bravodish.R;
import com.veldato.bravo.bravodish.fragment.MainFeedFragment;
import com.veldato.bravo.bravodish.holder.MainFeedData;
import com.veldato.bravo.bravodish.json.InvalidResponseCode;
import com.veldato.bravo.bravodish.json.JSONParser;
import com.veldato.bravo.bravodish.notifier.MainFeedDataNotifier;
import com.veldato.bravo.bravodish.utils.Logger;
import com.veldato.bravo.bravodish.utils.Utility;

import java.io.IOException;

import org.apache.http.ParseException;
import org.json.JSONException;

public class GetMainFeedDataAsyncTask extends AsyncTask<String, Void, MainFeedData>
{
	private final String TAG = getClass().getSimpleName();
	private MainFeedDataNotifier notifier;
	private Activity activity;
	private Context context;
	private MainFeedFragment homeFragment;
	String UUID, offset, limit;

	/**
	 * With this constructor UUID, offset and limit stay null, so getHomeData receives null for all
	 * three.
	 */
	public GetMainFeedDataAsyncTask(MainFeedDataNotifier notifier, Activity activity)
	{
		super();
		this.notifier = notifier;
		this.activity = activity;
	}

	public GetMainFeedDataAsyncTask(MainFeedDataNotifier notifier, Context context, String UUID, String offset, String limit)
	{
		super();
		this.notifier = notifier;
		this.context = context;
		this.UUID = UUID;
		this.offset = offset;
		this.limit = limit;
	}

	public GetMainFeedDataAsyncTask(MainFeedDataNotifier notifier, MainFeedFragment homeFragment, String UUID, String offset, String limit)
	{
		super();
		this.notifier = notifier;

		this.homeFragment = homeFragment;
		this.UUID = UUID;
		this.offset = offset;
		this.limit = limit;
	}

	@Override
	protected void onPreExecute()
	{
		super.onPreExecute();
	}

	/**
	 * The execute arguments are ignored; the query comes only from the constructor fields.
	 */
	@Override
	protected MainFeedData doInBackground(String... params)
	{

		if (this.activity != null)
		{
			JSONParser.initializeHome(this.activity);
		}
		else if (homeFragment != null)
		{
			// getActivity() is read on the background thread and is null once the fragment has
			// been detached.
			JSONParser.initializeHome(homeFragment.getActivity());
		}

		else
		{
			JSONParser.initializeHome(this.context);
		}

		JSONParser jParser = new JSONParser();
		try
		{
			// Any of the four caught exceptions falls through to return null, which onPostExecute
			// reports as an error unless ERROR_FLAG is set.
			return jParser.getHomeData(UUID, offset, limit);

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

		// The flag is checked before result, so a non-null feed is dropped when it is set.
		if (JSONParser.ERROR_FLAG)
		{
			Logger.w(TAG, "CONNECTION TIME OUT");
			if (activity != null)
			{
				Utility.createDialog(activity, "", activity.getResources().getString(R.string.server_error));
			}
			else if (homeFragment != null)
			{
				// A fragment that has left its screen has no activity to show the dialog on.
				if (homeFragment.getActivity() != null)
				{
					Utility.createDialog(homeFragment.getActivity(), "", homeFragment.getActivity().getResources().getString(R.string.server_error));
				}
			}
			else
			{
				Utility.createDialog(context, "", context.getResources().getString(R.string.server_error));
			}
		}
		else if (result != null)
		{
			// An exception thrown by the success handler is caught and printed here, so it neither
			// crashes the main thread nor falls through to onMainFeedError.
			try
			{
				notifier.onMainFeedSuccess(result); // notifier
			}
			catch (Exception e)
			{
				e.printStackTrace();

			}

		}
		else
		{
			Logger.w(TAG, "MainFeed is NULL");
			notifier.onMainFeedError(); // notifier
		}
	}
}
