/*
 * Declares the calls host code makes on the ActivityManager class loaded from the secondary dex,
 * so it can be used without the plugin's own type. EmView casts the loaded instance to it, feeds
 * it the activity, context, display and device services, then calls startApplication followed by
 * chkStatus.
 */
package com.galdador.emkit.main;

import android.app.Activity;
import android.content.Context;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.inputmethod.InputMethodManager;

import java.io.File;
import java.util.HashMap;
import java.util.Hashtable;

public interface ActivityManagerExternal {
	String getCapFileName();
	void onCardResponse(CardDetails carddetails);
	void buildScreen(int from, Hashtable ht, String screendata);
	void startemkitInit(Context ctx);
	void startApplication();
	void setOrientation(int orientation);
	int getOrientation();	
	void setActivity(Activity activity);
	HashMap getSavedht();
	void setDisplayMet(DisplayMetrics displayMetrics);
	void setEmView(EmView view);
	TelephonyManager getmTelephonyMgr();
	void setmTelephonyMgr(TelephonyManager mTelephonyMgr);
	void setSharePrefDir(File file);
	void setPhNumber(String number);
	void setInputMgr(InputMethodManager imManager);
	void setContext(Context ctx);
	void chkStatus();
}
