/*
 * Acts as the host-side front for a plugin jar bundled in assets. On a background task it copies
 * the jar into the app's "dex" directory. Each plugin call then builds a DexClassLoader over that
 * copy, creates a named plugin class by reflection and calls it through a matching *External
 * interface. firstLaunch compares the host app version stored in "MyPref" with the current one and
 * copies the jar again when they differ; the copy task records the version once it finishes.
 * Plugin results come back through the callback methods at the end, which forward to the
 * BeaconNotifier or CloseNotifier saved earlier. Calls that load the plugin need the copy task to
 * have finished first, as they open the file directly.
 */
package com.galdador.emkit.main;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.os.AsyncTask;

import dalvik.system.DexClassLoader;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.HashMap;

public class EmkitInitialization implements Initemkit, CardNotifier, BeaconInternalNotifier {

	/**
	 * Static, so it is shared by every instance and reassigned by each constructor call; every
	 * plugin load in this class reads the jar from this path.
	 */
	public static File dexInternalStoragePath;
	private static final int BUF_SIZE = 8 * 1024;
	private static final String SECONDARY_DEX_NAME = "emkit_dex.jar";
	/**
	 * tempContext is the context used for asset reads, the copy task's preference write and the
	 * cast in loadFramework; mContext is set only by displayCard and read later by openeMcard.
	 */
	private Context mContext, tempContext;
	private ProgressDialog mProgressDialog = null;
	private PreIniteMkitNotifier prenotify;
	private BeaconNotifier beaconNotify;
	/**
	 * When true, card success and failure are also reported to closeNotify, which therefore has to
	 * be non-null by then.
	 */
	private boolean closeFlag = false;
	private CloseNotifier closeNotify;

	public EmkitInitialization(Context mContext) {
		super();
		tempContext = mContext;
		// getDir creates the dex directory if needed, but the jar inside it may not exist yet.
		dexInternalStoragePath = new File(mContext.getDir("dex", Context.MODE_PRIVATE),
				SECONDARY_DEX_NAME);
		// Copy the bundled plugin dex to internal storage on first use
		if (!dexInternalStoragePath.exists()) {
			PrepareDexTask dexTask = new PrepareDexTask();
			// The copy runs off the main thread, so the constructor returns before the jar is in
			// place.
			dexTask.execute(dexInternalStoragePath);
		}
		IntentFilter screenStateFilter = new IntentFilter(
				Intent.ACTION_SCREEN_ON);
		screenStateFilter.addAction(Intent.ACTION_SCREEN_OFF);
		BroadcastReceiver mReceiver = new ScreenReceiver();
		mContext.registerReceiver(mReceiver, screenStateFilter);
		closeFlag = false;
	}

	/**
	 * Stores the host app version the first time. If the stored version later differs (compared
	 * case-insensitively), it deletes the copied dex and makes a fresh copy from assets.
	 */
	public void firstLaunch(Context mContext) {
		tempContext = mContext;
		String version = null;
		try {
			PackageInfo pInfo = mContext.getPackageManager().getPackageInfo(
					mContext.getPackageName(), 0);
			version = pInfo.versionName;
		} catch (NameNotFoundException e) {
			e.printStackTrace();
		}
		
		SharedPreferences pref = mContext.getSharedPreferences("MyPref",
				Context.MODE_PRIVATE);
		// Only the first run records a version; later runs keep the stored one so that a change
		// can be spotted below.
		if(pref
				.getString("parent_app_version", null)==null)
		{
			SharedPreferences.Editor editor = pref.edit();
			editor.putString("parent_app_version", version);
			editor.commit();
		}
		// A changed host app version invalidates the stored plugin dex
		String parent_app_version = pref.getString("parent_app_version", "0");
		// Example: stored "1.0" and current "1.1" do not match, so the jar is deleted and copied
		// again; "1.0" against "1.0" does nothing. A null current version never matches.
		if (!parent_app_version.equalsIgnoreCase(version)) {
			if(dexInternalStoragePath
					.exists())
			dexInternalStoragePath.delete();
			// The copy stores the new version when it is done
			new PrepareDexTask().execute(dexInternalStoragePath);
		}
		

	}

	public void loadFramework() {
		// Casts the context last given to the constructor or to firstLaunch, so that context must
		// implement PreIniteMkitNotifier or this throws ClassCastException.
		prenotify = (PreIniteMkitNotifier) tempContext;
	}

	/**
	 * Replaces any earlier device_id in MyPref; commit writes synchronously and blocks the calling
	 * thread until the write is done.
	 */
	public void deviceId(Context mContext, String deviceid) {
		SharedPreferences pref = mContext.getSharedPreferences("MyPref",
				Context.MODE_PRIVATE);
		Editor editor = pref.edit();
		editor.putString("device_id", deviceid);
		editor.commit();

	}

	/**
	 * Follows the same pattern as deviceId, under the eMkitAPIKey key.
	 */
	public void registereMkitAPIKey(Context mContext, String eMkitAPIKey) {
		SharedPreferences pref = mContext.getSharedPreferences("MyPref",
				Context.MODE_PRIVATE);
		Editor editor = pref.edit();
		editor.putString("eMkitAPIKey", eMkitAPIKey);
		editor.commit();
	}
	
	/**
	 * Pass a non-null notifier whenever flag is true, since the card callbacks call closeNotify
	 * without checking it.
	 */
	public void setFlag(CloseNotifier notify,boolean flag)
	{
		closeFlag = flag;
		closeNotify = notify;
	}

	@Override
	public void init_eMKit(Context mContext,String senderid) {
		// Both loaders in this method read the same jar and output directory, but each new loader
		// defines its own copy of the plugin classes, so static state is not shared between them.
		File optimizedDexOutputPath1 = mContext.getDir("outdex", Context.MODE_PRIVATE);
		DexClassLoader cl1 = new DexClassLoader(
				dexInternalStoragePath.getAbsolutePath(),
				optimizedDexOutputPath1.getAbsolutePath(), null,
				mContext.getClassLoader());
		// Failures to load, create or cast the class are printed and swallowed, so the Utility
		// step below still runs if this one fails.
		try {
			ActivityManagerExternal activityManager = (ActivityManagerExternal) cl1
					.loadClass(
							"com.galdador.emkit.plugin.external.ActivityManager")
					.newInstance();
			activityManager.startemkitInit(mContext);
		} catch (Exception e) {
			e.printStackTrace();
		}

		File optimizedDexOutputPath = mContext.getDir("outdex", Context.MODE_PRIVATE);
		DexClassLoader cl = new DexClassLoader(
				dexInternalStoragePath.getAbsolutePath(),
				optimizedDexOutputPath.getAbsolutePath(), null,
				mContext.getClassLoader());

		try {
			UtilityExternal utility = (UtilityExternal) cl.loadClass(
					"com.galdador.emkit.plugin.utils.Utility").newInstance();
			utility.initializeEmkit(mContext,senderid);

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	public void sendEvent(Context mContext, HashMap placeEvent) {
		SharedPreferences pref = mContext.getSharedPreferences("MyPref",
				Context.MODE_PRIVATE);
		Editor editor = pref.edit();
		// placeEvent must hold non-null values for all four keys, or toString throws
		// NullPointerException. They are committed before the plugin is invoked.
		editor.putString("event", placeEvent.get("event").toString());
		editor.putString("placename", placeEvent.get("placename").toString());
		editor.putString("placeid", placeEvent.get("placeid").toString());
		editor.putString("eventtype", placeEvent.get("eventtype").toString());
		editor.commit();
		
		
		File optimizedDexOutputPath = mContext.getDir("outdex", Context.MODE_PRIVATE);

		DexClassLoader cl = new DexClassLoader(
				dexInternalStoragePath.getAbsolutePath(),
				optimizedDexOutputPath.getAbsolutePath(), null,
				mContext.getClassLoader());

		// The plugin gets only the context here, so the event values reach it through the
		// preferences committed above and not through this call.
		try {
			GimbalSightingsExternal lib = (GimbalSightingsExternal) cl
					.loadClass(
							"com.galdador.emkit.plugin.external.GimbalSightings")
					.newInstance();
			lib.setContext(mContext);
			lib.contentEvent();

		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * Keeps notify for the onBeaconPresence callbacks below; a second call made before the first
	 * one answers replaces it.
	 */
	public void checkBeaconPresence(Context mContext,BeaconNotifier notify,String beaconId,int rssi) {
		beaconNotify = notify;
		File optimizedDexOutputPath = mContext.getDir("outdex", Context.MODE_PRIVATE);

		DexClassLoader cl = new DexClassLoader(
				dexInternalStoragePath.getAbsolutePath(),
				optimizedDexOutputPath.getAbsolutePath(), null,
				mContext.getClassLoader());

		try {
			GimbalSightingsExternal lib = (GimbalSightingsExternal) cl
					.loadClass(
							"com.galdador.emkit.plugin.external.GimbalSightings")
					.newInstance();
			lib.setContext(mContext);
			// Passes this instance as the object the plugin answers through, via the
			// onBeaconPresence methods.
			lib.checkIfBeaconPresent(this, beaconId, rssi);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	public void displayCard(Context mContext, String cardid) {
		// Saved for openeMcard, which runs later from displayeMCardForCardId.
		this.mContext = mContext;
		File optimizedDexOutputPath = mContext.getDir("outdex", Context.MODE_PRIVATE);

		DexClassLoader cl = new DexClassLoader(
				dexInternalStoragePath.getAbsolutePath(),
				optimizedDexOutputPath.getAbsolutePath(), null,
				mContext.getClassLoader());

		StoreDetailsExternal storeDetails = null; 

		try {
			storeDetails = (StoreDetailsExternal) cl.loadClass(
					"com.galdador.emkit.plugin.utils.StoreDetails")
					.newInstance();
			// The result is thrown away here; the same call is made again below to get the details
			// object.
			storeDetails.getIniteMkitDetails(mContext);

		} catch (Exception e) {
			e.printStackTrace();
		}
		
		File optimizedDexOutputPath1 = mContext.getDir("outdex", Context.MODE_PRIVATE);

		DexClassLoader cl1 = new DexClassLoader(
				dexInternalStoragePath.getAbsolutePath(),
				optimizedDexOutputPath1.getAbsolutePath(), null,
				mContext.getClassLoader());

		IniteMkitDetailsExternal initeMkitDetails = null;

		try {
			initeMkitDetails =(IniteMkitDetailsExternal) cl1.loadClass(
					"com.galdador.emkit.main.IniteMkitDetails")
					.newInstance();
			// Replaces the instance loaded just above with the one StoreDetails returns. If the
			// first load failed, storeDetails is null, this call throws, and the freshly loaded
			// instance is kept instead.
			initeMkitDetails = storeDetails.getIniteMkitDetails(mContext);

		} catch (Exception e) {
			e.printStackTrace();
		}
		if (initeMkitDetails != null) {
			String emp2UserId = initeMkitDetails 
					.getEmp2UserId();
			String baseCardurl = initeMkitDetails 
					.getCardDataURL();
			// No separator is added before card_id, so the base URL must already end in "?" or
			// "&". Example: base "X?", card "42" and user "u7" give "X?card_id=42&eMpUserId=u7".
			baseCardurl = baseCardurl + "card_id=" + cardid
					+ "&eMpUserId=" + emp2UserId;

			File optimizedDexOutputPath2 = mContext.getDir("outdex", Context.MODE_PRIVATE);

			DexClassLoader cl2 = new DexClassLoader(
					dexInternalStoragePath.getAbsolutePath(),
					optimizedDexOutputPath2.getAbsolutePath(), null,
					mContext.getClassLoader());
			CardAsyncTaskExternal cardTask = null;
			try {
				cardTask = (CardAsyncTaskExternal) cl2
						.loadClass("com.galdador.emkit.plugin.asynctask.CardAsyncTask").newInstance();
				// setValues receives this instance as the target for the task's results.
				cardTask.setValues(mContext, this);
				cardTask.executeTask(baseCardurl);
			}
			catch (Exception e) {
			e.printStackTrace();
			}
		}

	}
	
	public void openeMcard(CardDetails cardDetails) {

		// Created with new rather than through a DexClassLoader, so this uses the IniteMkitDetails
		// class on the host classpath; mContext must already have been set by displayCard.
		IniteMkitDetails idetails = new IniteMkitDetails();
		idetails.openCard(mContext, cardDetails);

	}

	@Override
	public void onCardError() {

		// Without setFlag(..., true), failures are not passed on.
		if(closeFlag==true)
		{
			closeNotify.cardFailure("failure");
		}

	}

	// Copies the dex jar bundled in assets to the given internal storage file
	private boolean prepareDex(File dexInternalStoragePath) {
		BufferedInputStream bis = null;
		OutputStream dexWriter = null;

		try {
			bis = new BufferedInputStream(
					tempContext.getAssets().open(SECONDARY_DEX_NAME));
			dexWriter = new BufferedOutputStream(new FileOutputStream(
					dexInternalStoragePath));
			byte[] buf = new byte[BUF_SIZE];
			int len;
			// Copies in 8 KiB chunks until read returns -1 at the end of the stream, writing only
			// the len bytes actually read.
			while ((len = bis.read(buf, 0, BUF_SIZE)) > 0) {
				dexWriter.write(buf, 0, len);
			}
			// Closing the writer flushes the buffered stream; without it the last chunk could stay
			// unwritten.
			dexWriter.close();
			bis.close();
			return true;
		} catch (IOException e) {
			if (dexWriter != null) {
				try {
					dexWriter.close();
				} catch (IOException ioe) {
					ioe.printStackTrace();
				}
			}
			if (bis != null) {
				try {
					bis.close();
				} catch (IOException ioe) {
					ioe.printStackTrace();
				}
			}
			// A partial copy is removed, so that the next start copies it again
			dexInternalStoragePath.delete();
			return false;
		}
	}

	@Override
	public void cardCloseEvent(Context mContext) {


		File optimizedDexOutputPath = mContext.getDir("outdex", Context.MODE_PRIVATE);

		DexClassLoader cl = new DexClassLoader(
				dexInternalStoragePath.getAbsolutePath(),
				optimizedDexOutputPath.getAbsolutePath(), null,
				mContext.getClassLoader());

		EmViewTransparentActivityExternal lib = null;

		try {
			
			lib = (EmViewTransparentActivityExternal)cl.loadClass(
					"com.galdador.emkit.plugin.external.EmViewTransparentActivity").newInstance();
			lib.onCardClosed(mContext);
					

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void cleanCardList(Context context) {
		PackageManager packageManager = context.getPackageManager();
		String s = context.getPackageName();
		String fileName = "", cardPath = "";
		// The path becomes dataDir + "/" + name + ".txt"; for example, the name "cards" gives
		// dataDir + "/cards.txt".
		fileName = context.getResources().getString(R.string.my_cards_file_name);
		try {
			PackageInfo packageInfo = packageManager.getPackageInfo(s, 0);
			s = packageInfo.applicationInfo.dataDir;
			cardPath = s+"/"+fileName+".txt";
		} catch (NameNotFoundException e) {
		}
		File file = new File(cardPath);
		// The delete result is ignored, and success is reported to the context, which must
		// implement CleanCardNotifier, whether or not a file existed.
		file.delete();
		((CleanCardNotifier)context).cleanCardSuccess();
	}
	
	/**
	 * Runs prepareDex on a background thread, then writes the current host version to MyPref on
	 * the main thread whichever way the copy ended.
	 */
	private class PrepareDexTask extends AsyncTask<File, Void, Boolean> {

		@Override
		protected void onCancelled() {
			super.onCancelled();
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			SharedPreferences pref = tempContext.getSharedPreferences("MyPref",
					Context.MODE_PRIVATE);
			String version = null;
			try {
				PackageInfo pInfo = tempContext.getPackageManager().getPackageInfo(
						tempContext.getPackageName(), 0);
				version = pInfo.versionName;
			} catch (NameNotFoundException e) {
				e.printStackTrace();
			}
			Editor editor = pref.edit();
			editor.putString("parent_app_version", version);
			editor.commit();
		}

		@Override
		protected Boolean doInBackground(File... dexInternalStoragePaths) {
			// Only the first path passed to execute is used.
			prepareDex(dexInternalStoragePaths[0]);
			return null;
		}

	}

	@Override
	public void onBeaconPresenceSuccess(Boolean result) {
		// beaconNotify comes from the latest checkBeaconPresence call and is null if none has been
		// made.
		beaconNotify.onBeaconPresenceFound(result);

	}

	@Override
	public void onBeaconPresenceFailure(Boolean result) {
		beaconNotify.onBeaconPresenceError(result);

	}

	@Override
	public void onBeaconPresenceSuccessRssiNotMatching(Boolean result) {
		beaconNotify.onBeaconPresenceFoundRssiNotMatching(result);


	}

	@Override
	public void displayeMCardForCardId(CardDetails cardDetails) {
		

		// The close notifier hears of success before the card is opened.
		if(closeFlag==true)
		{
			closeNotify.cardSuccess("success");
		}
		openeMcard(cardDetails);

	}

}
