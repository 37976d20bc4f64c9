package com.veldato.bravo.bravodish.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Thin wrapper over one private SharedPreferences file named "bravo_info", and every value below
 * is stored there under a key constant. Renaming a key constant leaves earlier saved data
 * unreadable, since getters return null or -1 for a key never written.
 */
public class StoreDetails {

	private static final String BRAVO_MOBILE_PASS = "bravo_info";
	private static final String EULA = "eula";
	private static final String AIRING_RESPONSE = "airing_response";
	private static final String FAVORITE_EVENT = "favorite_event";
	private static final String DEVICE_TOKEN = "device_token";
	private static final String Noti_Status = "noti_status";
	private static final String emkit_init = "emkit_init";
	private static final String upgrade_status = "upgrade_status";
	private static final String app_version = "app_version";
	private static final String init_app = "init_app";
	private static final String Loc_Status = "loc_status";
	private static final String time_Status = "time_status";
	private static final String date_status = "date_status";
	private static final String CURRENT_SHOW_ID = "current_show_id";
	private static final String VERSION_UPDATE_TIME = "version_update_time";
	private static final String SPLASH_IMAGE_PATH = "splash_image_path";
	private static final String VERSION_RES = "version_response";
	private static final String first_launch = "first_launch";
	private static final String gps_launch = "gps_launch";
	private static final String tutorial_scr = "tutorial_scr";
	private static final String adURL = "";
	/**
	 * This has the same text as VERSION_UPDATE_TIME. Per-show entries stay apart only because "-"
	 * plus the show id is appended, so for showId "12" the key is "version_update_time-12".
	 */
	private static final String SHOW_UPDATE_TIME = "version_update_time";

	/**
	 * commit() writes to disk before returning and reports whether it succeeded, so it blocks the
	 * calling thread. The boolean reaches callers unchanged.
	 */
	private static boolean saveString(Context context, String type, String value) {
		SharedPreferences.Editor editor = context.getSharedPreferences(
				BRAVO_MOBILE_PASS, Context.MODE_PRIVATE).edit();
		editor.putString(type, value);
		return editor.commit();
	} // end of saveString method

	/**
	 * Returns null for any key never saved, so every String getter here can return null.
	 */
	private static String getString(Context context, String key) {
		return context
				.getSharedPreferences(BRAVO_MOBILE_PASS, Context.MODE_PRIVATE)
				.getString(key, null);
	} // end of getString method

	/**
	 * Ints share the same preferences file as the strings, so a key must hold one type only.
	 */
	private static boolean saveInt(Context context, String type, int value) {
		SharedPreferences.Editor editor = context.getSharedPreferences(
				BRAVO_MOBILE_PASS, Context.MODE_PRIVATE).edit();
		editor.putInt(type, value);
		return editor.commit();
	} // end of saveInt method

	/**
	 * Returns -1 when the key is absent, which cannot be told apart from a stored -1. Reading a
	 * key that holds a String throws ClassCastException.
	 */
	private static int getInt(Context context, String key) {
		return context.getSharedPreferences(BRAVO_MOBILE_PASS,
				Context.MODE_PRIVATE).getInt(key, -1);
	} // end of getInt method

	/**
	 * Each save/get pair below must use the same key constant. Saving a null value removes the
	 * entry, so the matching getter then returns null.
	 */
	public static boolean saveEULA(Context context, String value) {
		return saveString(context, EULA, value);
	} // end of saveEULA method

	public static String getEULA(Context context) {
		return getString(context, EULA);
	} // end of getEULA method

	public static boolean saveAiringResult(Context context, String value) {
		return saveString(context, AIRING_RESPONSE, value);
	} // end of saveAiringResult method

	/**
	 * The key is "favorite_event_" plus the show id, so show "7" gives "favorite_event_7" and a
	 * null id becomes "favorite_event_null". getFavorites must build the same key.
	 */
	public static boolean saveFav(Context mContext, String show_Id,
			String value) {
		return saveString(mContext, FAVORITE_EVENT + "_" + show_Id, value);
	} // end of saveFav method

	public static String getFavorites(Context context, String show_Id) {
		return getString(context, FAVORITE_EVENT + "_" + show_Id);
	} // end of getFavorites method

	public static boolean saveDeviceToken(Context context, String value) {
		return saveString(context, DEVICE_TOKEN, value);
	} // end of saveDeviceToken method

	public static String getDeviceToken(Context context) {
		return getString(context, DEVICE_TOKEN);
	} // end of getDeviceToken method

	public static boolean saveNotificationStatus(Context context, String value) {
		return saveString(context, Noti_Status, value);
	} // end of saveNotificationStatus method

	public static String getNotificationStatus(Context context) {
		return getString(context, Noti_Status);
	} // end of getNotificationStatus method

	public static boolean saveeMkitInit(Context context, String value) {
		return saveString(context, emkit_init, value);
	} // end of saveeMkitInit method

	public static String geteMkitInit(Context context) {
		return getString(context, emkit_init);
	} // end of geteMkitInit method

	public static boolean saveUpgradeStatus(Context context, String value) {
		return saveString(context, upgrade_status, value);
	} // end of saveUpgradeStatus method

	public static String getUpgradeStatus(Context context) {
		return getString(context, upgrade_status);
	} // end of getUpgradeStatus method

	public static boolean saveAppVersion(Context context, String value) {
		return saveString(context, app_version, value);
	} // end of saveAppVersion method

	public static String getAppVersion(Context context) {
		return getString(context, app_version);
	} // end of getAppVersion method

	public static boolean saveAppStatus(Context context, String value) {
		return saveString(context, init_app, value);
	} // end of saveAppStatus method

	public static String getAppStatus(Context context) {
		return getString(context, init_app);
	} // end of getAppStatus method

	public static boolean saveLocationStatus(Context context, String value) {
		return saveString(context, Loc_Status, value);
	} // end of saveLocationStatus method

	public static String getLocationStatus(Context context) {
		return getString(context, Loc_Status);
	} // end of getLocationStatus method

	public static boolean saveTime(Context context, String value) {
		return saveString(context, time_Status, value);
	} // end of saveTime method

	public static String getTime(Context context) {
		return getString(context, time_Status);
	} // end of getTime method

	public static boolean saveDate(Context context, String value) {
		return saveString(context, date_status, value);
	} // end of saveDate method

	public static String getDate(Context context) {
		return getString(context, date_status);
	} // end of getDate method

	/**
	 * Stores only the path text; the image file itself is not touched here.
	 */
	public static boolean saveSplashImagePath(Context context, String value) {
		return saveString(context, SPLASH_IMAGE_PATH, value);
	} // end of saveSplashImagePath method

	public static String getSplashImagePath(Context context) {
		return getString(context, SPLASH_IMAGE_PATH);
	} // end of getSplashImagePath method

	public static boolean saveVersionResponse(Context context, String value) {
		return saveString(context, VERSION_RES, value);
	} // end of saveVersionResponse method

	public static String getVersionResponse(Context context) {
		return getString(context, VERSION_RES);
	} // end of getVersionResponse method

	public static boolean saveAppLaunch(Context context, String value) {
		return saveString(context, first_launch, value);
	} // end of saveAppLaunch method

	public static String getAppLaunch(Context context) {
		return getString(context, first_launch);
	} // end of getAppLaunch method

	public static boolean saveGpsLaunch(Context context, String value) {
		return saveString(context, gps_launch, value);
	} // end of saveGpsLaunch method

	public static String getGpsLaunch(Context context) {
		return getString(context, gps_launch);
	} // end of getGpsLaunch method

	public static boolean saveTutorial_scr(Context context, String value) {
		return saveString(context, tutorial_scr, value);
	} // end of saveTutorial_scr method

	public static String getTutorial_scr(Context context) {
		return getString(context, tutorial_scr);
	} // end of getTutorial_scr method

	public static boolean saveCurrentShowID(Context context, String value) {
		return saveString(context, CURRENT_SHOW_ID, value);
	} // end of saveCurrentShowID method

	public static String getCurrentShowID(Context context) {
		return getString(context, CURRENT_SHOW_ID);
	} // end of getCurrentShowID method

	public static boolean saveVersionUpdateTime(Context context, String value) {
		return saveString(context, VERSION_UPDATE_TIME, value);
	} // end of saveVersionUpdateTime method

	public static String getVersionUpdateTime(Context context) {
		return getString(context, VERSION_UPDATE_TIME);
	} // end of getVersionUpdateTime method

	/**
	 * Uses "-" as separator while favorites use "_". getShowUpdatedTime must build the identical
	 * key.
	 */
	public static boolean saveShowUpdatedTime(Context context, String showId,
			String value) {
		return saveString(context, SHOW_UPDATE_TIME + "-" + showId, value);
	} // end of saveShowUpdatedTime method

	public static String getShowUpdatedTime(Context context, String showId) {
		return getString(context, SHOW_UPDATE_TIME + "-" + showId);
	} // end of getShowUpdatedTime method

	public static boolean saveadURL(Context context, String ad_url) {
		return saveString(context, adURL, ad_url);
	} // end of saveadURL method

	public static String getadURL(Context context) {
		return getString(context, adURL);
	} // end of getadURL method
} // end of StoreDetails class
