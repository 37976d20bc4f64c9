/*
 * Runs the kit's one-time initialization off the main thread and reports success to the creating
 * context. When DataDicitionary says setup has already been done, the task returns true at once.
 * Otherwise it fetches IniteMkitDetails for the registration id in params[0] through JSONParser
 * and persists them with StoreDetails.saveIniteMkitDetails. On the main thread, onPostExecute
 * calls onIniteMkitSuccess only on success; a failure is only logged.
 */
package com.galdador.emkit.plugin.asynctask;

import android.content.Context;
import android.os.AsyncTask;

import com.galdador.emkit.main.IniteMkitDetails;
import com.galdador.emkit.main.IniteMkitNotifier;
import com.galdador.emkit.main.InternalLogEventNotifier;
import com.galdador.emkit.plugin.external.DataDicitionary;
import com.galdador.emkit.plugin.json.JSONParser;
import com.galdador.emkit.plugin.utils.Logger;
import com.galdador.emkit.plugin.utils.StoreDetails;

import org.apache.http.ParseException;

public class IniteMkitAsyncTask extends AsyncTask<String, Void, Boolean> {
	
	private final String TAG = getClass().getSimpleName();
	private IniteMkitNotifier notifier;
	private static InternalLogEventNotifier notify;
	private Context context;

	public IniteMkitAsyncTask(Context context) {
		this.context = context;
		// The context must also implement IniteMkitNotifier, or this cast fails when the task is
		// constructed.
		this.notifier = (IniteMkitNotifier) context;
	}
	

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}
	
	@Override
	protected Boolean doInBackground(String... params) {
		Logger.d(TAG, TAG+ ":: ");
		boolean isInitialized = DataDicitionary.isInitialized(context);
		Logger.d(TAG, "DataDicitionary.isInitialized : " + isInitialized);
		// Starts as false and is only ever set to true, so onPostExecute can unbox it without
		// meeting null.
		Boolean success = false;
		if(!isInitialized) {

			// The parser's context is set before getIniteMkitDetails runs.
			JSONParser.setContext(context);
			// params[0] is the registration id that init_eMKit hands on.
			String GCMRegId = params[0];
			
			JSONParser jParser = new JSONParser();
			
			IniteMkitDetails initeMkitDetails;
			
			try {
				
				initeMkitDetails = jParser.getIniteMkitDetails(GCMRegId);
				// A null result, like a ParseException, leaves success false and stores nothing.
				if(initeMkitDetails !=null ) {
					
				initeMkitDetails.getEmp2UserId();
							
				StoreDetails.saveIniteMkitDetails(context,		initeMkitDetails);
				
				success = true;
					}
			} catch (ParseException e) {

				e.printStackTrace();
			}
		}
		else
		{
			success = true;
		}
		return success;
	}



	@Override
	protected void onPostExecute(Boolean result) {
		if(result) {
			Logger.d(TAG, TAG+ ":: initialization done");
			notifier.onIniteMkitSuccess(result);
		}else {
			Logger.d(TAG, TAG+ ":: initialization ERROR");
		}
		
	}
	
}
