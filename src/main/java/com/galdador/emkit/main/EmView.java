/*
 * Wraps a RelativeLayout around a plugin ActivityManager loaded from emkit_dex.jar in the app's
 * private dex directory. The constructor loads it and binds it to the hosting activity. Callers
 * then invoke getView with a width and height, which hands the manager this view, display metrics,
 * orientation, telephony and input services and the app data directory, stores the size in the
 * MyPref shared preferences, and starts the application. buildScreen and amCardResponse pass
 * straight through to the same static manager.
 */
package com.galdador.emkit.main;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.telephony.TelephonyManager;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.RelativeLayout;

import dalvik.system.DexClassLoader;

import java.io.File;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Stack;

/**
 * Delegates its work to an ActivityManager class loaded from the secondary dex. activityManager is
 * static, so each new EmView replaces the instance for all.
 */
public class EmView extends RelativeLayout{
	private Context context;
	private int pageId;
	private String url;
	private String mediaUrl;
	private static final String SECONDARY_DEX_NAME = "emkit_dex.jar";
	public static File dexInternalStoragePath;

	public static ActivityManagerExternal activityManager = null;
	
	public EmView(Context context,AttributeSet attrs) {
		super(context,attrs);
		// The path is static and recomputed by each constructor; startInitClass and getView both
		// read it.
		dexInternalStoragePath = new File(context.getDir("dex", Context.MODE_PRIVATE),SECONDARY_DEX_NAME);
		startInitClass(context);
	}

	public void startInitClass(Context context){
		File optimizedDexOutputPath = context.getDir("outdex", Context.MODE_PRIVATE);
		
		DexClassLoader loader = new DexClassLoader(dexInternalStoragePath.getAbsolutePath(),
				optimizedDexOutputPath.getAbsolutePath(), null,
				context.getClassLoader());
		try {
			Class libProviderClazz = loader
					.loadClass("com.galdador.emkit.plugin.external.ActivityManager");
			activityManager = (ActivityManagerExternal) libProviderClazz
					.newInstance();
			// The context must be an Activity; otherwise this cast throws, the catch ends the
			// method, and this.context is never set.
			activityManager.setActivity((Activity)context);
			this.context = context;
			activityManager.setContext(context);
		} catch (Exception exception) {
		}
	}
	
	/**
	 * Both pass-throughs need startInitClass to have succeeded at least once in this process,
	 * because activityManager starts as null.
	 */
	public void buildScreen(int from,Hashtable ht,String screendata){
		activityManager.buildScreen(from, ht, screendata);
	}
	
	public void amCardResponse(CardDetails carddetails){
		activityManager.onCardResponse(carddetails);
	}

	public int getPageId() {
		return pageId;
	}

	public void setPageId(int pageId) {
		this.pageId = pageId;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getMediaUrl() {
		return mediaUrl;
	}

	public void setMediaUrl(String mediaUrl) {
		this.mediaUrl = mediaUrl;
	}
	
	public void getView(Activity activity,int eMwidth,int eMheight)
	{
		DisplayMetrics displayMetrics;
		try {
		        activityManager.setEmView(this);
				
				displayMetrics = context.getResources().getDisplayMetrics();
				activityManager.setDisplayMet(displayMetrics);
				
				Display display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay(); 
		        int orientation = display.getOrientation();
		        // The manager first gets the raw display rotation (0 to 3), then one more, so
		        // rotation 0 ends as 1 and rotation 3 as 4.
		        activityManager.setOrientation(orientation);
		        activityManager.setOrientation(activityManager.getOrientation() + 1);
				
		        activityManager.setmTelephonyMgr((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE));
				
				// Deletes any existing file named by getCapFileName at the root of external
				// storage before the application starts.
				File file = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + activityManager.getCapFileName());
				if (file.exists()) {
					file.delete();
				}
				
				// getLine1Number may return null and needs phone-state permission; a
				// SecurityException lands in the outer catch and skips the rest of the setup.
				activityManager.setPhNumber(activityManager.getmTelephonyMgr().getLine1Number());
								
				PackageManager pkm = context.getPackageManager();
				// The app's own package name is looked up, and its dataDir, the private data
				// directory, is given to the manager as the shared-preferences base.
				ApplicationInfo appInfo = pkm.getApplicationInfo(context.getPackageName(),0);
				activityManager.setSharePrefDir(new File(appInfo.dataDir));
				
				File optimizedDexOutputPath = context.getDir("outdex", Context.MODE_PRIVATE);
				
				// A second loader over the same jar; its Utility instance receives the size, and a
				// failure here is only printed, so setup goes on.
				DexClassLoader loader = new DexClassLoader(dexInternalStoragePath.getAbsolutePath(),
						optimizedDexOutputPath.getAbsolutePath(), null,
						context.getClassLoader());
				
				try {
					Class libProviderClazz = loader
							.loadClass("com.galdador.emkit.plugin.utils.Utility");
					UtilityExternal utility = (UtilityExternal) libProviderClazz.newInstance();
					utility.setDeviceHeight(eMheight);
					utility.setDeviceWidth(eMwidth);
				} catch (Exception exception) {
					exception.printStackTrace();
				}

				// The same size is also persisted under device_width and device_height; commit
				// writes synchronously before the next step.
				SharedPreferences pref = context.getSharedPreferences("MyPref", Context.MODE_PRIVATE);
				SharedPreferences.Editor editor = pref.edit();
				editor.putInt("device_width",eMwidth);
				editor.putInt("device_height",eMheight);
				editor.commit();

				activityManager.setInputMgr((InputMethodManager) context.getSystemService(Activity.INPUT_METHOD_SERVICE));

				// When the manager holds saved state, its stack entry is read as a List of Integer
				// page numbers and pushed in list order, so the last entry sits on top.
				if(activityManager.getSavedht()!=null)
				{
					List stk = (List)activityManager.getSavedht().get("stack");
					if(stk.size() > 0)
					{
						Stack<Integer> tmpStack= new Stack<Integer>();
						List<Integer> list=new ArrayList<Integer>(stk);
						Iterator iterator=list.iterator();
						while(iterator.hasNext())
						{	
							Integer pageNum=(Integer)iterator.next();
							tmpStack.push(pageNum);
						}
					}
				}
				// startApplication runs before chkStatus; both are reached only if every earlier
				// step in this try succeeded.
				activityManager.startApplication();
				activityManager.chkStatus();
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
}
