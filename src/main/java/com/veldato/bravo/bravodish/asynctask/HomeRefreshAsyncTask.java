/*
 * Reloads the home feed for a UUID, offset and limit through JSONParser on a background thread and
 * delivers the page to a HomeRefreshNotifier. Constructors record an Activity, a Context or a
 * MainFeedFragment, and both phases use the first non-null one in that order. The static
 * JSONParser.ERROR_FLAG outranks the result: when set, a server-error dialog appears and no
 * callback runs. Unlike GetMainFeedDataAsyncTask, exceptions thrown by onHomeRefreshSuccess are
 * not caught here.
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
import com.veldato.bravo.bravodish.notifier.HomeRefreshNotifier;
import com.veldato.bravo.bravodish.utils.Logger;
import com.veldato.bravo.bravodish.utils.Utility;

import java.io.IOException;

import org.apache.http.ParseException;
import org.json.JSONException;

public class HomeRefreshAsyncTask extends AsyncTask<String, Void, MainFeedData>
{
	private final String TAG = getClass().getSimpleName();
	private HomeRefreshNotifier notifier;
	private Activity activity;
	private Context context;
	private MainFeedFragment homeFragment;
	String UUID, offset, limit;

	/**
	 * UUID, offset and limit stay null with this constructor and reach getHomeData as nulls.
	 */
	public HomeRefreshAsyncTask(HomeRefreshNotifier notifier, Activity activity)
	{
		super();
		this.notifier = notifier;
		this.activity = activity;
	}

	public HomeRefreshAsyncTask(HomeRefreshNotifier notifier, Context context, String UUID, String offset, String limit)
	{
		super();
		this.notifier = notifier;
		this.context = context;
		this.UUID = UUID;
		this.offset = offset;
		this.limit = limit;
	}

	public HomeRefreshAsyncTask(HomeRefreshNotifier notifier, MainFeedFragment homeFragment, String UUID, String offset, String limit)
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

	@Override
	protected MainFeedData doInBackground(String... params)
	{

		// The host order here must match onPostExecute so setup and the error dialog use the same
		// screen.
		if (this.activity != null)
		{
			JSONParser.initializeHome(this.activity);
		}
		else if (homeFragment != null)
		{
			// This can pass null if the fragment has been detached before the task runs.
			JSONParser.initializeHome(homeFragment.getActivity());
		}

		else
		{
			JSONParser.initializeHome(this.context);
		}

		JSONParser jParser = new JSONParser();
		try
		{
			// A caught exception falls through to return null, which becomes onHomeRefreshError
			// unless ERROR_FLAG is set.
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

		// When the flag is set the result is discarded even if non-null, and neither notifier
		// method runs.
		if (JSONParser.ERROR_FLAG)
		{
			if (activity != null)
			{
				Logger.e(TAG, "activity != null");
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
				// Reached only when neither activity nor fragment was given, so context must be
				// non-null here.
				Utility.createDialog(context, "", context.getResources().getString(R.string.server_error));
			}
		}
		else if (result != null)
		{
			notifier.onHomeRefreshSuccess(result); // notifier
		}
		else
		{
			notifier.onHomeRefreshError(); // notifier
		}
	}
}
