/*
 * Sets up process-wide state at application start and exposes it through static fields. onCreate
 * stores the application context and instance, loads typefaces into statics, starts the push,
 * tracking and analytics libraries, and starts CheckPauseService. Other code reads these statics
 * directly, for example CardActivity's title font. The class is also the notifier for
 * GetMainFeedDataAsyncTask. pullDownRefresh asks for the feed between the last stored check time
 * and now, both counted from airingStartTime, and onMainFeedSuccess passes the results to a
 * MainFeedFragment. The log-event callbacks do nothing.
 */
package com.veldato.bravo.bravodish;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.adobe.mobile.Config;
import com.galdador.emkit.main.InternalLogEventNotifier;
import com.fiksu.asotracking.FiksuTrackingManager;
import com.veldato.bravo.bravodish.asynctask.GetMainFeedDataAsyncTask;
import com.veldato.bravo.bravodish.fragment.MainFeedFragment;
import com.veldato.bravo.bravodish.holder.MainFeedData;
import com.veldato.bravo.bravodish.notifier.MainFeedDataNotifier;
import com.veldato.bravo.bravodish.utils.Logger;
import com.veldato.bravo.bravodish.utils.StoreDetails;
import com.veldato.bravo.bravodish.utils.Typefaces;
import com.veldato.bravo.bravodish.utils.Utility;
import com.urbanairship.UAirship;

public class BravoApplication extends Application implements InternalLogEventNotifier, MainFeedDataNotifier {
	private static final String TAG = "BravoApplication";
	public static boolean isInBG = false;
	public static boolean screenOnOFF_Flag = false;
	/**
	 * Both sInstance and context stay null until onCreate runs, so static accessors called earlier
	 * return null.
	 */
	private static BravoApplication sInstance;
	private static Context context;
	/**
	 * Each typeface field stays null until loadSohoProFonts fills it in onCreate.
	 */
	public static Typeface SOHOPRO_ITALIC = null;
	public static Typeface SOHOPRO_LIGHT = null;
	public static Typeface SOHOPRO_LIGHTITALIC = null;
	public static Typeface SOHOPRO_MEDIUM = null;
	public static Typeface SOHOPRO_MEDIUMITALIC = null;
	public static Typeface SOHOPRO_REGULAR = null;
	public static Typeface SOHOPRO_EXTRABOLDITALIC = null;
	public static Typeface INTERSATE_BOLD = null;
	public static Typeface HELVETICA_NEUE_REGULAR = null;
	public static Typeface HELVETICA_NEUE_LIGHT = null;
	public static Typeface HELVETICA_NEUE_MEDIUM = null;
	public static Typeface HELVETICA_NEUE_BOLD = null;
	public static boolean newFeedFlag = false;
	public static long refreshTime = 60;
	public final static String HOME_ACTIVITY = "Home";
	public final static String INBOX_ACTIVITY = "Inbox";

	public final static String MESSAGE_ID_RECEIVED_KEY = "com.veldato.bravo.bravodish.MESSAGE_ID_RECEIVED";

	public static final String[] navList = { HOME_ACTIVITY, INBOX_ACTIVITY };
	public static String networkAccountId = "";
	public static String playerId = "";
	public static String show_name = "";
	public static String watchWithKey = "";
	public static int unreadCount = 0;
	public static Double LATITUDE = 0.0;
	public static String UUID = null;
	public static String hms = null;
	/**
	 * airingStartTime is the base for pullDownRefresh's offset and limit; at its initial 0 they
	 * are the raw stored and current times.
	 */
	public static long airingStartTime = 0l;
	public static Double LONGITUDE = 0.0;
	public static boolean getLocation = false;
    /**
     * Logs activity lifecycle events for every activity in the process.
     */
    public class MyLifecycleHandler implements Application.ActivityLifecycleCallbacks {
        private int resumed;
        private int stopped;

        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            Logger.v(TAG, "App onActivityCreated");
        }

        public void onActivityStarted(Activity activity) {
            Logger.v(TAG, "App onActivityStarted");
        }

        public void onActivityResumed(Activity activity) {
            Logger.v(TAG, "App onActivityResumed");
        }

        public void onActivityPaused(Activity activity) {
            Logger.v(TAG, "App onActivityPaused");
        }

        public void onActivityStopped(Activity activity) {
            Logger.v(TAG, "App onActivityStopped");
        }

        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {        }

        public void onActivityDestroyed(Activity activity) {}
    } 

	@Override
	public void onCreate() {
		super.onCreate();	
        // Registered first so that lifecycle events of the first activity are logged.
        registerActivityLifecycleCallbacks(new MyLifecycleHandler());
		FiksuTrackingManager.initialize(this);
		// context must be set before loadSohoProFonts and RichNotificationBuilder, which both read
		// it.
		context = getApplicationContext();
		sInstance = this;
		Logger.v(TAG, "onCreate():context is null:: " + (context == null));
		loadSohoProFonts();
		// Initialize and set the shared instance of UAirship
		UAirship.takeOff(this);
		UAirship.shared().getPushManager()
				.setNotificationFactory(new RichNotificationBuilder(context));
		// The display country and SIM country code are only logged.
		String locale = context.getResources().getConfiguration().locale
				.getDisplayCountry();
		Logger.v(TAG, "Alex locale:" + locale);
		TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		String countryCode = tm.getSimCountryIso();
		Logger.v(TAG, "Alex countryCode:" + countryCode);
		Config.setContext(getApplicationContext());
		startService(new Intent(this, CheckPauseService.class));
		UAirship.shared().getPushManager().setUserNotificationsEnabled(true);
		Utility.managePushFunctionality(true);
	}

	public static Context getCustomAppContext() {
		return context;
	}

	public static synchronized BravoApplication getInstance() {
		return sInstance;
	}

	private void loadSohoProFonts() {
		SOHOPRO_ITALIC = Typefaces.get(context,
				"fonts/SohoPro/SohoPro-Italic.otf");
		SOHOPRO_LIGHT = Typefaces.get(context,
				"fonts/SohoPro/SohoPro-Light.otf");
		SOHOPRO_LIGHTITALIC = Typefaces.get(context,
				"fonts/SohoPro/SohoPro-LightItalic.otf");
		SOHOPRO_MEDIUM = Typefaces.get(context,
				"fonts/SohoPro/SohoPro-Medium.otf");
		SOHOPRO_MEDIUMITALIC = Typefaces.get(context,
				"fonts/SohoPro/SohoPro-MediumItalic.otf");
		SOHOPRO_REGULAR = Typefaces.get(context,
				"fonts/SohoPro/SohoPro-Regular.otf");
		SOHOPRO_EXTRABOLDITALIC = Typefaces.get(context,
				"fonts/SohoPro/SohoPro-MediumItalic.otf");
		INTERSATE_BOLD = Typefaces.get(context,
				"fonts/Interstate/Interstate-Bold.otf");
		HELVETICA_NEUE_REGULAR = Typefaces.get(context,
				"fonts/HelveticaNeue/HelveticaNeue.ttf");
		HELVETICA_NEUE_LIGHT = Typefaces.get(context,
				"fonts/HelveticaNeue/HelveticaNeue_Lt.ttf");
		HELVETICA_NEUE_MEDIUM = Typefaces.get(context,
				"fonts/HelveticaNeue/HelveticaNeue_Med.ttf");
		HELVETICA_NEUE_BOLD = Typefaces.get(context,
				"fonts/HelveticaNeue/HelveticaNeue-Bold.ttf");
	}

	@Override
	public void sendActionEvent(String cardData, String cardAction,
			String cardId, String campaign_id) {
	}

	@Override
	public void sendReportEvent(String event, String cardId, String triggerId,
			String campaign_id) {
	}

	@Override
	public void sendCloseEvent() {
	}

	private static void pullDownRefresh(boolean newFeedFlag) {
		Logger.d(TAG, "Alex url offset Pull Down Refresh");
		try {
			long currentTime = Utility.getUTCCurrentTimeinMilliseconds();
			String last_checked = StoreDetails.getTime(context);
			long last_checked_long = 0;
			// A null or empty stored time leaves last_checked_long at 0.
			if (last_checked != null && last_checked.length() > 0) {
				last_checked_long = Long.parseLong(last_checked);
			}

			// For example, a last check of 1000000, an airingStartTime of 400000 and a current
			// time of 1600000 give offset 600000 and limit 1200000, both passed as strings.
			long offset = last_checked_long - airingStartTime;
			long limit = currentTime - airingStartTime;
			GetMainFeedDataAsyncTask asyncTask = new GetMainFeedDataAsyncTask(
					sInstance, context, UUID, offset + "",
					limit + "");

			// From Honeycomb on, execute() runs AsyncTasks one at a time, so the thread pool
			// executor lets this request run alongside others.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
				asyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			else
				asyncTask.execute();
		} catch (Exception e) {

		}

	}

	@Override
	public void onMainFeedSuccess(MainFeedData homedata) {
		// getTimeline() must not be null; with null events nothing is added.
		if (homedata.getTimeline().getEvents() != null) {
			MainFeedFragment mf = new MainFeedFragment();
			mf.PullDownAddItem(homedata);
		}
	}

	@Override
	public void onMainFeedError() {
	}

	/**
	 * The dialog is shown right away and the method returns null, so callers get no Dialog handle.
	 */
	public static Dialog showGpsAlert(final Context mContext) {
		AlertDialog.Builder alertDialog = new AlertDialog.Builder(mContext);
		alertDialog.setTitle("GPS");
		alertDialog
				.setMessage("GPS is disabled in your device.Do you want to enable it?");
		alertDialog.setPositiveButton("Settings",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// Opens the system location settings through the context that was passed
						// in.
						Intent intent = new Intent(
								Settings.ACTION_LOCATION_SOURCE_SETTINGS);
						mContext.startActivity(intent);
					}
				});

		alertDialog.setNegativeButton("Cancel",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.cancel();
					}
				});
		alertDialog.show();
		return null;
	}

}
