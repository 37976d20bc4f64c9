/*
 * Launch screen that waits for three things before moving on: a fixed-length timer, the
 * version-data request and the image download that may follow it. Each of these, when it ends,
 * either calls startMainFeed because the others are already done or sets its own flag, so
 * whichever ends last opens the next screen. onCreate also does one-time setup: push registration,
 * stored defaults, removal of an old secondary dex file on upgrade and an optional small ad built
 * from the stored version response. The next screen is the tutorial on first use, else the show
 * splash.
 */
package com.veldato.bravo.bravodish;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.RelativeLayout;

import com.adobe.mobile.Config;
import com.galdador.emkit.main.EmkitInitialization;
import com.galdador.emkit.main.GATrackerEmkit;
import com.google.android.gcm.GCMRegistrar;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.gson.Gson;
import com.veldato.bravo.bravodish.asynctask.GetVersionDataAsyncTask;
import com.veldato.bravo.bravodish.holder.Shows;
import com.veldato.bravo.bravodish.holder.VersionShowList;
import com.veldato.bravo.bravodish.notifier.GetVersionDataNotifier;
import com.veldato.bravo.bravodish.notifier.ImageDownloadNotifier;
import com.veldato.bravo.bravodish.utils.Logger;
import com.veldato.bravo.bravodish.utils.StoreDetails;
import com.veldato.bravo.bravodish.utils.Utility;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

public class SplashActivity extends Activity implements
		GetVersionDataNotifier, ImageDownloadNotifier {
	private CountDownTimer splashCountDown;
	/**
	 * Path of the old secondary dex file, set in onCreate only when the upgrade cleanup below
	 * runs.
	 */
	public static File dexInternalStoragePath;
	private static final String SECONDARY_DEX_NAME = "emkit_dex.jar";

	private final String TAG = this.getClass().getSimpleName();
	/**
	 * The timer sets isTimerFinish and the version callback sets isVersionCallFinish.
	 * isImageLoaded is set by onImageDownloadSuccess, or by the version callback itself when
	 * nothing changed.
	 */
	private boolean isTimerFinish = false;
	private boolean isVersionCallFinish = false;
	private boolean isImageLoaded = false;

	@SuppressLint("SimpleDateFormat")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
         
		Logger.i(TAG, "onCreate()");
		 
		// The version request only starts with a network. Otherwise a dialog is shown and no
		// version callback comes, so the timer alone never calls startMainFeed and the screen does
		// not move on by itself.
		if(Utility.isNetworkAvailable(this)){
		GetVersionDataAsyncTask asyncTask = new GetVersionDataAsyncTask(this,
				this);
		asyncTask.execute();
		} else {
			Utility.createDialogCustom(SplashActivity.this, "", getResources()
					.getString(R.string.network_error),
					true);
		}
		
		setContentView(R.layout.activity_splash_default_new);
		
		EmkitInitialization em = new EmkitInitialization(this);
		em.firstLaunch(this);
		//**********************************  For Google Analytics **************
		GATrackerEmkit.init(getApplicationContext());
		GATrackerEmkit.logEvent("start_app", "start_app", "", null);
		
		GCMRegistrar.checkDevice(this);
		GCMRegistrar.checkManifest(this);
		// When no registration ID is stored yet, the receiver is registered before
		// GCMRegistrar.register so the result broadcast can reach it, and isRegistered tells
		// onDestroy to unregister it. A stored ID is saved again as the device token.
		final String regId = GCMRegistrar.getRegistrationId(this);
		String SENDER_ID = getResources().getString(R.string.sender_id);
		if (regId.equals("")) {
			IntentFilter filter = new IntentFilter();
			filter.addAction(REGISTRATION_ACTION);
			registerReceiver(receiver, filter);
			isRegistered = true;
			GCMRegistrar.register(this, SENDER_ID);

		} else {
			StoreDetails.saveDeviceToken(SplashActivity.this, regId);

		}

		// First-run defaults: app status "1" and location status "0" are written only when no app
		// status exists yet.
		if (StoreDetails.getAppStatus(SplashActivity.this) == null) {
			StoreDetails.saveAppStatus(SplashActivity.this, "1");
			StoreDetails.saveLocationStatus(SplashActivity.this, "0");
		}
		// The first-launch time is stored once, formatted in UTC as year/month/day hour:minute,
		// and is not overwritten here.
		if (StoreDetails.getDate(SplashActivity.this) == null) {
			Date date = new Date();
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm");
			sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
			StoreDetails.saveDate(SplashActivity.this, sdf.format(date));
		}

		String versionName = null;
		try {
			versionName = this.getPackageManager().getPackageInfo(
					getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		
		String upgrade_status=StoreDetails.getUpgradeStatus(SplashActivity.this);
		// A missing status, or the literal text "null", counts as "0", meaning the dex cleanup has
		// not run yet.
		if(upgrade_status==null || upgrade_status.equals("null") )
		{
			upgrade_status="0";
		}
		   
		// From version 2 on, the old secondary dex file is removed once ("2.0" passes, "1.9" does
		// not). A file that is already absent counts as removed. Status "1" stops later launches
		// from repeating this, while a failed delete keeps "0" so the next launch tries again.
		if(Double.parseDouble(versionName)>= 2 && upgrade_status.equals("0")){
			// steps to delete existing file.
			 dexInternalStoragePath = new File(getDir("dex",
						Context.MODE_PRIVATE), SECONDARY_DEX_NAME);
				boolean deleted = false;
			  if (dexInternalStoragePath.exists()) {
					if (dexInternalStoragePath.delete()) {
			              deleted = true;
					}
				} else {
					deleted = true;
				}
                    if(deleted)
                    {
                    	StoreDetails.saveUpgradeStatus(SplashActivity.this,"1");
                    }
                    else
                    {
                    	StoreDetails.saveUpgradeStatus(SplashActivity.this,"0");
                    }
                 
		}
		// Saved on every launch, after the upgrade check has read the status.
		StoreDetails.saveAppVersion(SplashActivity.this, versionName);
		 // The ad decision reads whatever version response is already stored, which may come from
		 // an earlier run. With none stored, the ad area is hidden.
		 if(StoreDetails.getVersionResponse(SplashActivity.this)!=null)
	     {
			 String res = StoreDetails.getVersionResponse(this);
			 Gson gson = new Gson();
			 VersionShowList vShowList = gson.fromJson(res, VersionShowList.class);
			
			 // A negative index means the current show was not found, and no ad is set up.
			 int current_show = Utility.getShowIndex(SplashActivity.this, vShowList);
			 if(current_show >= 0)
			 {
				 String showAdsFlag = vShowList.getShows().get(current_show).getShow120x60Ads();
			
			    // The flag matches "Yes" in any letter case. Anything else only logs and leaves
			    // the ad area as the layout defines it.
			    if(showAdsFlag!=null && showAdsFlag.length()>0 && showAdsFlag.equalsIgnoreCase("Yes"))
			      {  	    	
			    	 RelativeLayout ads = (RelativeLayout) findViewById(R.id.ad_layout);			    	  	 	
			    	 ads.setVisibility(View.VISIBLE);
						AdView ad = new AdView(SplashActivity.this);
				
						ad.setAdListener(new AdListener() {
							@Override
							public void onAdLoaded() {
								// The ad area becomes clickable only once an ad has loaded.
								ads.setClickable(true);
							}
						});
						AdRequest adRequest = new AdRequest.Builder().build(); 
						 // Custom 120 by 60 size, matching the show's 120x60 ad flag.
						 AdSize customAdSize = new AdSize(120, 60);
						 ad.setAdSize(customAdSize);
					   
						 String adUnitID=StoreDetails.getadURL(SplashActivity.this);
							// The unit ID is the one SplashOfShowsActivity saved. Without it, the
							// area is made visible but stays empty.
							if(adUnitID!=null)
							{
						ad.setAdUnitId(adUnitID);
						ad.loadAd(adRequest);
						ads.addView(ad);
							} 
				}
			    else
			    {
					Logger.w(TAG, "*** Show 120X60 Ads - NO ***");
			    }
			 }
	    }
		 else{
				   Logger.w(TAG, "First Launch:: ");
				findViewById(R.id.ad_layout).setVisibility(View.GONE);
			 }
		String splash_time_string = getResources().getString(
				R.string.splash_time);
		// splash_time holds milliseconds as text. Only onFinish matters, since the one-second
		// ticks do nothing.
		long splash_time_long = Long.parseLong(splash_time_string);

		splashCountDown = new CountDownTimer(splash_time_long, 1000) {

			@Override
			public void onTick(long millisUntilFinished) {

			}

			@Override
			public void onFinish() {
				// If version data and images are both done, the next screen opens now. Otherwise
				// the flag lets the later callback open it.
				if (isVersionCallFinish && isImageLoaded) {
				
					startMainFeed();
				
				} else {
					isTimerFinish = true;
				}

			}
		}.start();

	}

	@Override
	protected void onPause() {
		
		super.onPause();
		// Adobe Mobile lifecycle data collection is paused and resumed with this screen.
		Config.pauseCollectingLifecycleData();
	}

	@Override
	protected void onResume() {
		
		super.onResume();
		Config.collectLifecycleData();
	}

		private void startMainFeed() {

			// Nothing happens until setShow has saved a current show ID. Without one, the screen
			// stays open.
			if (StoreDetails.getCurrentShowID(SplashActivity.this) != null) {

				// If none of the three flags is set, the timer is only cancelled and no screen is
				// started. The screen closes in either case.
				if (!isTimerFinish && !isVersionCallFinish && !isImageLoaded) {
					splashCountDown.cancel();
				} else {
					Bundle bundle = new Bundle();
					Intent intent;
					// The tutorial shows once: its marker is saved before leaving, so later
					// launches go straight to the show splash.
					if (StoreDetails
							.getTutorial_scr(SplashActivity.this) == null) {
						StoreDetails.saveTutorial_scr(SplashActivity.this,
								"1");
						intent = new Intent(SplashActivity.this,
								TutorialsActivity.class);

					} else {
					
						intent = new Intent(SplashActivity.this,
								SplashOfShowsActivity.class);
					}
					// Even an empty bundle gives the next screen non-null extras, which
					// TutorialsActivity extends and SplashOfShowsActivity passes on to the feed.
					intent.putExtras(bundle);

					startActivity(intent);
				}
				closeActivity();

			} else {
				Logger.w(TAG, "*** Show is not Selected ***");
			}
		}

	public void closeActivity() {
		// Hides any progress dialog still showing before this screen finishes.
		if (Utility.isProgressDlgVisible()) {
			Utility.hideProgressDlg();
		}

		finish();
	}

	@Override
	public void onBackPressed() {
		// Cancelling stops the timer from opening the next screen after the user has left.
		splashCountDown.cancel();
		if (Utility.isProgressDlgVisible()) {
			Utility.hideProgressDlg();
		}
		super.onBackPressed();
	}

	/**
	 * Broadcast contract for registration results: the action, the extra that carries the result
	 * type and its two values.
	 */
	public static final String NOTIFICATION_TYPE = "REGISTRATION_NOTIFICATION_TYPE";
	public static final String REGISTRATION_ACTION = "REGISTRATION";
	public static final int REGISTRATION_DONE = 2;
	public static final int REGISTRATION_FAILED = 3;
	public static final String REGISTRATION_FIELD = "REGISTRATION_FILED";
	private boolean isRegistered;

	private BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equalsIgnoreCase(REGISTRATION_ACTION)) {
				// A missing type extra counts as a failure. Both results are only logged.
				int type = intent.getIntExtra(NOTIFICATION_TYPE,
						REGISTRATION_FAILED);
				switch (type) {
				case REGISTRATION_DONE:
					Logger.i(TAG,
							"BroadcastReceiver GCM REGISTRATION DONE");
					break;

				case REGISTRATION_FAILED:
					Logger.i(TAG,
							"BroadcastReceiver GCM REGISTRATION FAILED");
					break;
				default:
					break;
				}
			}
		}
	};

	@Override
	protected void onDestroy() {
		// The receiver is unregistered only when onCreate registered it.
		splashCountDown.cancel();
		if (isRegistered) {
			unregisterReceiver(receiver);
			Logger.d(TAG,
					"BroadcastReceiver Un-Registered");
		}
		super.onDestroy();
	}

	@SuppressLint("SimpleDateFormat")
	@Override
	public void onGetVersionDataSuccess(VersionShowList data) {
		Logger.i(TAG, "onGetVersionDataSuccess()");
		// Picks the show to use: the stored current show if it is found in the stored response,
		// else the new data's default show. setShow then saves it only if it also exists in the
		// new data.
		String showSelection;
		if (StoreDetails.getCurrentShowID(SplashActivity.this) != null) {
			String response = StoreDetails
					.getVersionResponse(SplashActivity.this);
			Gson gson = new Gson();
			VersionShowList storedVersionData = gson.fromJson(response,
					VersionShowList.class);
			
			int current_show = Utility.getShowIndex(SplashActivity.this,
					storedVersionData);
			if (current_show < 0) {
				showSelection = data.getAppProperties().getDefaultShow();
			} else {
				Shows show = storedVersionData.getShows().get(current_show);
				showSelection = show.getShowId();
			}

		} else {
			showSelection = data.getAppProperties().getDefaultShow();
		}
		setShow(showSelection, data);

		String versionUpdateTime = data.getVersionUpdateTime();
		// An update time later than the stored one means new content. It is stored, images are
		// downloaded and the flow waits for onImageDownloadSuccess. If downloadAllImages returns
		// false, it moves on at once instead.
		if (StoreDetails.getVersionUpdateTime(SplashActivity.this) != null) {

			Date date_stored = null;
			Date date_new = null;

			try {

				// Both times are parsed with the same pattern in UTC. If either fails to parse, it
				// stays null and the data counts as unchanged.
				SimpleDateFormat sdf_stored = new SimpleDateFormat(
						"yyyy-MM-dd HH:mm:ss.S");
				sdf_stored.setTimeZone(TimeZone.getTimeZone("UTC"));
				date_stored = sdf_stored
						.parse(StoreDetails
								.getVersionUpdateTime(SplashActivity.this));

				SimpleDateFormat sdf_new = new SimpleDateFormat(
						"yyyy-MM-dd HH:mm:ss.S");
				sdf_new.setTimeZone(TimeZone.getTimeZone("UTC"));
				date_new = sdf_new.parse(versionUpdateTime);
			} catch (ParseException e) {
				e.printStackTrace();
			}
			boolean verionUpdate=false;
			if(date_stored!=null && date_new!=null)
			{
				// Only a strictly later new time counts as an update. Equal times do not.
				verionUpdate= date_stored.compareTo(date_new) < 0;
				
			}
			if (verionUpdate) {

				// isImageLoaded stays unset here, so onImageDownloadSuccess decides when to move
				// on. When nothing is downloaded, startMainFeed runs at once without waiting for
				// the timer.
				isVersionCallFinish = true;
				StoreDetails.saveVersionUpdateTime(SplashActivity.this, versionUpdateTime);

				if (!Utility.downloadAllImages(SplashActivity.this, data, true)) {					
					startMainFeed();
				}
			} else {
				Logger.w(TAG, "*** No Updates to showUpdateTime ***");
				// Go now if the timer has already run. Otherwise mark both steps done, so the
				// timer's onFinish moves on.
				if (isTimerFinish) {
					startMainFeed();
				} else {
					isVersionCallFinish = true;
					isImageLoaded = true;
				}

			}
		} else {
			// First update time seen: download every image and store the time for later
			// comparisons. With nothing to download, the images count as loaded at once.
			isVersionCallFinish = true;
			if (!Utility.downloadAllImages(SplashActivity.this, data, true)) {
				onImageDownloadSuccess(true);
			}
			StoreDetails.saveVersionUpdateTime(SplashActivity.this,
					versionUpdateTime);
		}
	}

	@Override
	public void onGetVersionDataError() {
		Logger.w(TAG, "onGetVersionDataError()");
		// Without version data the launch cannot go on: the user is told, and OK closes this screen.
		Utility.createDialogCustom(SplashActivity.this, "", getResources()
				.getString(R.string.server_error), true);
	}

	/**
	 * Saves the first show in data whose ID equals the selection in any letter case, then returns.
	 * Each non-matching entry before it logs a warning. If none matches, the stored current show
	 * ID is left as it was.
	 */
	private void setShow(String showSelection, VersionShowList data) {

		if (showSelection != null && showSelection.length() > 0
				&& data.getShows().size() > 0) {

			for (int index = 0; index < data.getShows().size(); index++) {
				String showId = data.getShows().get(index).getShowId();

				if (showSelection.equalsIgnoreCase(showId)) {

					StoreDetails.saveCurrentShowID(SplashActivity.this, data
							.getShows().get(index).getShowId());
					return;
				} else {					
					Logger.w(TAG, "*** Selected show DOES NOT EXIST ***");
				}
			}
		} else {
			Logger.w(TAG, "*** NO shows exist ***");
		}

	}

	@Override
	public void onImageDownloadSuccess(boolean result) {
		// Opens the next screen only when the timer and the version call are both done. Otherwise
		// it marks the images as loaded for whichever of those finishes last.
		if (isTimerFinish && isVersionCallFinish) {
			startMainFeed();
		} else {
			isImageLoaded = true;
		}
	}

	@Override
	public void onImageDownloadError() {
		Logger.w(TAG, "onImageDownloadError()");
		// The show's splash loads its image itself when none was stored, so the launch goes on.
		onImageDownloadSuccess(false);
	}
}
