/*
 * Hosts the main feed screen and wires together launch routing, location consent, eMKit setup,
 * push-message display and feed loading. On a fresh start, onCreate forwards to
 * SplashOfShowsActivity if the "closeApp" extra is set, asks for location consent on first launch,
 * then either starts Gimbal or copies the eMKit dex archive and initializes eMKit in
 * PrepareDexTask. It then places a MainFeedFragment, seeded with events from the static
 * mainFeedData. onAiringListSuccess starts GetMainFeedDataAsyncTask, and onMainFeedSuccess stores
 * its result in that static field for later fragments. The stored flags are strings through
 * StoreDetails, where "0" means off.
 */
package com.veldato.bravo.bravodish;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.CompoundButton;

import com.galdador.emkit.main.EmkitInitialization;
import com.galdador.emkit.main.GATrackerEmkit;
import com.galdador.emkit.main.IniteMkitNotifier;
import com.galdador.emkit.main.Initemkit;
import com.veldato.bravo.bravodish.asynctask.GetMainFeedDataAsyncTask;
import com.veldato.bravo.bravodish.fragment.MainFeedFragment;
import com.veldato.bravo.bravodish.holder.MainFeedData;
import com.veldato.bravo.bravodish.inbox.RichPushMessageDialogFragment;
import com.veldato.bravo.bravodish.notifier.AiringListNotifier;
import com.veldato.bravo.bravodish.notifier.MainFeedDataNotifier;
import com.veldato.bravo.bravodish.twitter.BravoTwitter;
import com.veldato.bravo.bravodish.twitter.ShareTwitterCallback;
import com.veldato.bravo.bravodish.twitter.TwitterSession;
import com.veldato.bravo.bravodish.utils.Logger;
import com.veldato.bravo.bravodish.utils.StoreDetails;
import com.veldato.bravo.bravodish.utils.Utility;
import com.urbanairship.util.UAStringUtil;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.Serializable;

/**
 * Activity responsible for displaying {@link MainFeedFragment}
 * 
 * @see BaseActivity
 * 
 */
public class MainFeedActivity extends BaseActivity implements
		MainFeedDataNotifier, AiringListNotifier,IniteMkitNotifier {

	/**
	 * Static, so the last loaded feed is shared by every instance and survives activity
	 * recreation; null until onMainFeedSuccess first runs, in which case onCreate gives the
	 * fragment no events.
	 */
	public static MainFeedData mainFeedData;


	public static final int Article_SWIPE_MIN_DISTANCE = 120;

	public static final String EVENTS = "events";
	public static final int SWIPE_MIN_DISTANCE = 10;
	public static final int SWIPE_MAX_OFF_PATH = 450;
	public static final int SWIPE_THRESHOLD_VELOCITY = 100;

	public static int CURRENT_SHOW_SELECTION = 0;
	/**
	 * Uses the runtime class's simple name, so a subclass logs under its own name.
	 */
	private final String TAG = getClass().getSimpleName();
	private String deviceid;

	/**
	 * Chunk size for prepareDex: a 20000-byte asset is copied in three reads of 8192, 8192 and
	 * 3616 bytes.
	 */
	private static final int BUF_SIZE = 8192;
	/**
	 * Set in onCreate to a file inside the app-private "dex" directory and passed to
	 * PrepareDexTask as the copy target.
	 */
	public static File dexInternalStoragePath;
	private static final String SECONDARY_DEX_NAME = "emkit_dex.jar";
	/**
	 * Assigned only in PrepareDexTask.onPostExecute, after the dex copy has run.
	 */
	private static Initemkit emkitInitializer;
	private EmkitInitialization eMkit;
	private LocationManager bravoLM = null;
	private LocationListener bravoLL = null;
	private BravoTwitter mBravoTwitter;
	private CompoundButton twButton;
	private CompoundButton.OnCheckedChangeListener checkedChangeListener;
	/**
	 * Set to true by getGps once GPS updates are registered; getLocation1 checks it so the same
	 * listener is not registered for GPS a second time.
	 */
	boolean gps_status = false;

	/**
	 * Twitter login outcome handler: a non-null screen name checks twButton, while an error
	 * unchecks it; both go through updateCompoundButtonStatus so they may be called off the UI
	 * thread.
	 */
	ShareTwitterCallback twitterCallback = new ShareTwitterCallback() {
		@Override
		public void setwitterLoginCompleted(String screen_name) {
			Logger.i(TAG, "setwitterLoginCompleted screen_name" + screen_name);
			if (screen_name != null) {
				updateCompoundButtonStatus(twButton, true);
			}
		}

		@Override
		public void onError() {
			updateCompoundButtonStatus(twButton, false);
			// Drop the stored token so the next login starts fresh
			TwitterSession twitterSession = mBravoTwitter.getmSession();
			twitterSession.resetAccessToken();
		}
	};

	/**
	 * {@inheritDoc}
	 */
	@SuppressLint({ "InflateParams", "NewApi" })
	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Logger.i(TAG, "onCreate()");
		HASHTAG = "";

		// The launching intent must carry an extras bundle, since getExtras() returns null
		// otherwise and getBoolean would then throw.
		boolean closeApp = getIntent().getExtras().getBoolean(
				"closeApp", false);
		Logger.d(TAG, "showSwitch Oncreate() "+closeApp);
		// A set flag sends the user back to SplashOfShowsActivity with all extras forwarded;
		// CLEAR_TOP with SINGLE_TOP reuses an existing instance and drops the activities above it.
		if (closeApp == true) {
			hubItemintent = new Intent(this,SplashOfShowsActivity.class);
			// clear back stack
			hubItemintent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			hubItemintent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			hubItemintent.putExtras(getIntent().getExtras());
			startActivity(hubItemintent);
			finish();
		}
		// Hides the shared progress dialog if it is still showing when this screen opens.
		if (Utility.isProgressDlgVisible()) {
			Utility.hideProgressDlg();
		}
		// Only on first creation; after recreation the fragment manager restores the fragment
		// itself, so adding another here would stack a duplicate.
		if (savedInstanceState == null) {
			String app_first_launch = StoreDetails.getAppLaunch(MainFeedActivity.this);
			// A null launch flag marks the first launch: the consent dialog is shown and "1" is
			// saved so it appears only once. Later launches start location only if the saved GPS
			// choice exists and is not "0".
			if (app_first_launch == null){
				alertgpsDialog();
				StoreDetails.saveAppLaunch(MainFeedActivity.this, "1");
			}else{
				String app_launch = StoreDetails.getGpsLaunch(MainFeedActivity.this);
				if (app_launch != null && (!app_launch.equalsIgnoreCase("0"))){
					getLocation();
				}
			}
		
			dexInternalStoragePath = new File(getDir("dex", Context.MODE_PRIVATE),
					SECONDARY_DEX_NAME);			
			deviceid = StoreDetails.getDeviceToken(this);
			String emkitStatus = StoreDetails.geteMkitInit(this);
			// A missing value or the literal string "null" counts as "0". "1" is written by
			// onIniteMkitSuccess, so once eMKit has initialized, later launches skip the dex copy
			// and only start Gimbal unless location was declined.
			if (emkitStatus == null || emkitStatus.equals("null")){
				emkitStatus = "0";
			}
			if (!emkitStatus.equals("0")){
				String locationChoice = StoreDetails.getLocationStatus(this);
				if (locationChoice == null || (!locationChoice.equals("0"))){
					Logger.i("initializing gimbal", locationChoice);
					Utility.initializeGimbal(this);
				}else{
					Logger.i("not initializing gimbal", locationChoice);
				}
			}else{
				new PrepareDexTask().execute(dexInternalStoragePath);
			}		
			
			Bundle bundle = new Bundle();
			// The events are only bundled if a feed has already loaded; otherwise the fragment
			// receives an empty argument bundle.
			if (mainFeedData != null) {
				bundle.putSerializable(EVENTS, (Serializable) mainFeedData
						.getTimeline().getEvents());
			}

			Fragment fragment = new MainFeedFragment();
			fragment.setArguments(bundle);
			FragmentManager fragmentManager = getSupportFragmentManager();
			FragmentTransaction fragmentTransaction = fragmentManager
					.beginTransaction();
			fragmentTransaction.setCustomAnimations(R.anim.in_from_right,
					R.anim.out_to_right);
			fragmentTransaction.replace(R.id.frgament_container, fragment);
			fragmentTransaction.commit();

		} else {
			int orientation = getResources().getConfiguration().orientation;
		}
	
		Utility.isGimbalRunning();
		
	}

	

	@Override
	protected void onResume() {
		super.onResume();

		// getIntent() still returns the intent that created the activity, so this covers cold
		// launches while onNewIntent covers intents delivered to a running instance.
		String messageId = getIntent().getStringExtra(
				RichNotificationBuilder.EXTRA_MESSAGE_ID);
		if (!UAStringUtil.isEmpty(messageId)) {
			// Remove the notification message extra so the message is not
			// shown again
			getIntent().removeExtra(RichNotificationBuilder.EXTRA_MESSAGE_ID);

			this.showRichPushMessage(messageId);
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		String messageId = intent
				.getStringExtra(RichNotificationBuilder.EXTRA_MESSAGE_ID);
		if (!UAStringUtil.isEmpty(messageId)) {
			// Remove the notification message extra so the message is not
			// shown again
			intent.removeExtra(RichNotificationBuilder.EXTRA_MESSAGE_ID);

			this.showRichPushMessage(messageId);
		}
	}

	/**
	 * Shows the message in a dialog fragment tagged "message".
	 */
	private void showRichPushMessage(String messageId) {
		RichPushMessageDialogFragment richPushFragment = RichPushMessageDialogFragment
				.newInstance(messageId);

		richPushFragment
				.show(getSupportFragmentManager(), "message");
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Every menu item first tries to close the feed fragment; the item is consumed only if one
		// was removed.
		boolean fragmentPopped = removeFragment();
		if (fragmentPopped) {
			return true;
		} else {
			return super.onOptionsItemSelected(item);
		}
	}

	@Override
	public void onBackPressed() {
		// Back closes a visible feed fragment first and leaves the activity only when there was
		// none to close.
		boolean fragmentPopped = removeFragment();
		if (!fragmentPopped) {
			super.onBackPressed();
		}
	}

	/**
	 * Returns true only when the back stack is non-empty and the fragment tagged
	 * MainFeedFragment.FRAGMENT_TAG is visible; it then removes it, pops the stack and clears the
	 * action bar title.
	 */
	public boolean removeFragment() {
		Fragment fragment = null;
		if (getSupportFragmentManager().getBackStackEntryCount() == 0) {
			fragment = null;
		} else {
			String tag = getSupportFragmentManager()
					.getBackStackEntryAt(
							getSupportFragmentManager().getBackStackEntryCount() - 1)
					.getName();
			fragment = getSupportFragmentManager().findFragmentByTag(
					MainFeedFragment.FRAGMENT_TAG);

		}
		if((fragment != null) && fragment.isVisible()){
			FragmentManager fragmentManager = getSupportFragmentManager();
			FragmentTransaction fragmentTransaction = fragmentManager
					.beginTransaction();
			fragmentTransaction.setCustomAnimations(R.anim.in_from_right,
					R.anim.out_to_left);
			fragmentTransaction.remove(fragment);
			fragmentTransaction.commit();
			fragmentManager.popBackStack();
			getActionBar().setTitle("");
			return true;
		}else{
			return false;
		}
		
	}

	/**
	 * Updates the Twitter button status based on the user's Twitter login status
	 * 
	 * @param compoundButton current state for the Twitter button
	 */
	private void updateCompoundButtonStatus(final CompoundButton compoundButton, final boolean status) {
		// UI can only be edited on the UI thread.
		runOnUiThread(new Runnable() {
			// Posted to the UI thread; checkedChangeListener is attached after the new state is
			// set.
			@Override
			public void run() {
				compoundButton.setChecked(status);
				compoundButton.setOnCheckedChangeListener(checkedChangeListener);
			}
		});
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, final Intent data) {
		// Any result carrying a data Uri is shared, whatever the request or result code.
		Uri contentUri = null;
		if (data != null) {
			contentUri = data.getData();
		}
		if (contentUri != null) {
			shareInstagram(contentUri);
		}
	}

	/**
	 * Share image to Instagram
	 * 
	 * @param contentUri Uri of the image to share
	 */
	private void shareInstagram(final Uri contentUri) {
		Intent shareIntent = new Intent(Intent.ACTION_SEND);
		shareIntent.setType("image/*");
		shareIntent.putExtra(Intent.EXTRA_STREAM, contentUri);
		// Restricting the intent to the Instagram package skips the chooser; startActivity throws
		// ActivityNotFoundException if that app is not installed.
		shareIntent.setPackage("com.instagram.android");
		startActivity(shareIntent);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void onMainFeedSuccess(MainFeedData mainFeedData) {
		// Writes the static field, so the feed is visible to later instances as well as this one.
		this.mainFeedData = mainFeedData;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void onMainFeedError() {
		Logger.w(TAG, "onHomeDataError()");
		// Hides the loading indicator so the screen does not keep spinning after a failed load.
		findViewById(R.id.progressbar).setVisibility(View.GONE);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void onAiringListSuccess(String airingjson) {

		// The airing JSON is saved before the feed request starts. The task is given this
		// activity, which implements MainFeedDataNotifier; without a network only an error dialog
		// is shown.
		StoreDetails.saveAiringResult(MainFeedActivity.this, airingjson);
		if(Utility.isNetworkAvailable(MainFeedActivity.this)){
			GetMainFeedDataAsyncTask task = new GetMainFeedDataAsyncTask(this, this);
			task.execute(new String[0]);
		}else{
			Utility.createDialog(MainFeedActivity.this, "", getResources().getString(R.string.network_error));
		}
		
		 
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void onAiringListError() {
		Logger.w(TAG, "onAiringListError()");
	}

	

	/**
	 * Copies the dex archive on a background thread, then on the UI thread builds
	 * EmkitInitialization with the device id and API key and calls init_eMKit. The activity
	 * implements IniteMkitNotifier, whose onIniteMkitSuccess records the result.
	 */
	private class PrepareDexTask extends AsyncTask<File, Void, Boolean> {

		@Override
		protected Boolean doInBackground(File... dexInternalStoragePaths) {
			prepareDex(dexInternalStoragePaths[0]);
			return null;
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			EmkitInitialization emkitInitialization = new EmkitInitialization(MainFeedActivity.this);
			// deviceid was read in onCreate before this task was started.
			emkitInitialization.deviceId(MainFeedActivity.this, deviceid);
			emkitInitialization.registereMkitAPIKey(MainFeedActivity.this,
					getString(R.string.emkit_apikey));
			emkitInitializer = emkitInitialization;

			emkitInitializer.init_eMKit(MainFeedActivity.this, "");

		}
	}

	/**
	 * Copies the bundled eMKit dex archive from the assets to the given file.
	 */
	private boolean prepareDex(File dexInternalStoragePath) {
		BufferedInputStream bis = null;
		OutputStream dexWriter = null;

		try {
			bis = new BufferedInputStream(getAssets()
					.open(SECONDARY_DEX_NAME));
			dexWriter = new BufferedOutputStream(new FileOutputStream(
					dexInternalStoragePath));
			byte[] buf = new byte[BUF_SIZE];
			int len;
			while ((len = bis.read(buf, 0, BUF_SIZE)) > 0) {
				dexWriter.write(buf, 0, len);
			}
			// Closing the buffered writer flushes its last bytes to the file, so it must close
			// before returning true.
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
		}
		return false;
	}

	@Override
	public void onIniteMkitSuccess(Boolean isInitialized) {
		
		// Saving "1" makes later onCreate calls skip the dex copy. Gimbal starts unless the user
		// declined location ("0"), and an analytics event records the start.
		StoreDetails.saveeMkitInit(MainFeedActivity.this,"1");
		String isEnable = StoreDetails.getLocationStatus(this);
		if (isEnable == null || (!isEnable.equals("0"))) {
			Utility.initializeGimbal(this);
		}
		GATrackerEmkit.logEvent("eMKitInitialization",
				"eMKitInitialization", "start_app", null);
	}
	


	

	/**
	 * Registers for GPS fixes at most every 2000 ms or 10 m when GPS is enabled.
	 * BravoApplication.getLocation is set to true before the provider check.
	 */
	private void getGps(){
		Logger.i(TAG, "getGps");
		 bravoLM = (LocationManager) getSystemService(LOCATION_SERVICE);
	        bravoLL = new Mylocationlistener();
	        boolean isGPS = bravoLM.isProviderEnabled(LocationManager.GPS_PROVIDER);
	        BravoApplication.getLocation = true;
	        if (isGPS) {
	        	BravoApplication.getLocation = true;
	            bravoLM.requestLocationUpdates(LocationManager.GPS_PROVIDER, 2000, 10, bravoLL);
	            gps_status =true;
	        } 
		
	}
	
	/**
	 * Prefers GPS and falls back to the network provider. On the network path it stores the last
	 * known network fix in BravoApplication, then unregisters right away, so only that cached fix
	 * is used. getLocation stays false when neither provider is on.
	 */
	private void getLocation1() {
		Logger.i(TAG, "getLocation");
		 bravoLM = (LocationManager) getSystemService(LOCATION_SERVICE);
	        bravoLL = new Mylocationlistener();
	        boolean isGPS = bravoLM.isProviderEnabled(LocationManager.GPS_PROVIDER);
	        boolean isNetwork = bravoLM.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
	        BravoApplication.getLocation = false;
	        if (isGPS) {
	        	BravoApplication.getLocation = true;
	        	if(!gps_status){
	        		bravoLM.requestLocationUpdates(LocationManager.GPS_PROVIDER, 2000, 10, bravoLL);
	        	}
	            
	        } else if (isNetwork) {
	        	BravoApplication.getLocation = true;
	            bravoLM.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 2000, 10, bravoLL);
	            if (bravoLM != null) {
	            	Location location = bravoLM.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
	            	if (location != null) {
	            		BravoApplication.LATITUDE = location.getLatitude();
	            		BravoApplication.LONGITUDE = location.getLongitude();
	            	}
	            	bravoLM.removeUpdates(bravoLL);
	            }
	        } 
		
	}
	/**
	 * Non-cancelable consent dialog. Accept starts location, saves "1" for both GPS launch and
	 * location status, and starts Gimbal. Decline saves "0" for both, which later launches read to
	 * skip location and Gimbal.
	 */
	public void alertgpsDialog(){
		AlertDialog.Builder alertDialog = new AlertDialog.Builder(MainFeedActivity.this);
		alertDialog.setMessage(getResources().getString(R.string.gps_info));
		alertDialog.setCancelable(false);
		// Setting Positive "Accept" Button
		alertDialog.setPositiveButton("Accept",
		    new DialogInterface.OnClickListener() {
		        public void onClick(final DialogInterface dialog, final int id) {
		        	getLocation();
		        	StoreDetails.saveGpsLaunch(MainFeedActivity.this, "1");
					StoreDetails.saveLocationStatus(MainFeedActivity.this, "1");
					Utility.initializeGimbal(MainFeedActivity.this);
		        }
		    });

		// Setting Negative "Decline" Button
		alertDialog.setNegativeButton("Decline",
		        new DialogInterface.OnClickListener() {
		            public void onClick(DialogInterface dialog, int id) {
		            StoreDetails.saveGpsLaunch(MainFeedActivity.this, "0");
		            StoreDetails.saveLocationStatus(MainFeedActivity.this, "0");
		                dialog.dismiss();
		            }
		        });

		// Showing Alert Message
		AlertDialog alert = alertDialog.create();
		alert.setTitle("GPS");
		alert.setCancelable(false);
		alert.show();
		
	}
	@Override
	protected void onPause() {
         super.onPause();
         if (bravoLM != null) {
             bravoLM.removeUpdates(bravoLL);
         }
	}
	/**
	 * One-shot listener: the first non-null fix is copied into
	 * BravoApplication.LATITUDE/LONGITUDE, then the activity's current listener is unregistered.
	 */
	private class Mylocationlistener implements LocationListener{
		

	    @Override
	    public void onLocationChanged(Location location) {
	    	Logger.i(TAG, "onLocationChanged");
	        if(location!=null) {
	            Logger.d(TAG, "xxx " + location.getLatitude());
	            Logger.d(TAG, "xxx " + location.getLongitude());
	            BravoApplication.LATITUDE = location.getLatitude();
	            BravoApplication.LONGITUDE = location.getLongitude();
	            bravoLM.removeUpdates(bravoLL);
	        }
	    }

		@Override
		public void onStatusChanged(String provider, int status,
				Bundle extras) {
			
		}

		@Override
		public void onProviderEnabled(String provider) {
			
		}

		@Override
		public void onProviderDisabled(String provider) {
			
		}
	}

}
