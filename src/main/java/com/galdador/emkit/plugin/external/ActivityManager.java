/*
 * Page state is shared in two maps: dynValues holds the placeholder values from onCardResponse,
 * from buildScreen's ht and the current page id, and savedht's "stack" gains one entry for each
 * page whose data has arrived. The setters hand in the activity, context, view and services;
 * buildScreen needs the context for fetching and the EmView for drawing. clearForGC drops the
 * view, context and services and unregisters this manager from MainActivity. Without page data,
 * buildScreen works in two passes: a background fetch, then a call back into itself with the data.
 */
package com.galdador.emkit.plugin.external;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.inputmethod.InputMethodManager;

import com.galdador.emkit.main.ActivityManagerExternal;
import com.galdador.emkit.main.CardDetails;
import com.galdador.emkit.main.EmView;
import com.galdador.emkit.main.R;
import com.galdador.emkit.plugin.holder.WidgetHolder;
import com.galdador.emkit.plugin.json.JSONParser;
import com.galdador.emkit.plugin.utils.Logger;
import com.galdador.emkit.plugin.widget.BrowserWidget;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Scanner;

/**
 * Renders card pages into an EmView. A page, as the page call returns it, lists its widgets:
 * {"widgets":[{"x":0,"y":0,"width":300,"height":200,"url":"..."}]}; each is shown by a BrowserWidget.
 * "@@name@@" in a widget URL takes the card's value of that name (cardId, campaignId, mediaUrl,
 * pageId, or one handed to buildScreen). startemkitInit seeds the initialisation settings from
 * raw/emp2platform.
 */
public class ActivityManager implements ActivityManagerExternal {
	private static final String TAG = "ActivityManager";
	private static final String CAP_FILE_NAME = "emkit_capture.png";
	private Activity activity;
	private Context context;
	private EmView emView;
	private int orientation;
	private DisplayMetrics displayMetrics;
	private TelephonyManager telephonyMgr;
	private InputMethodManager inputMgr;
	private File sharePrefDir;
	private String phNumber;
	private HashMap<String, Object> savedht;
	private final Hashtable<String, String> dynValues = new Hashtable<String, String>();

	@Override
	public void startemkitInit(Context ctx) {
		try {
			InputStream in = ctx.getResources().openRawResource(R.raw.emp2platform);
			// The "\\A" delimiter makes Scanner return the whole resource as one token; a missing
			// key throws JSONException before commit, so nothing is written then.
			JSONObject settings = new JSONObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next());
			in.close();
			DisplayMetrics metrics = ctx.getResources().getDisplayMetrics();
			// commit writes the private "MyPref" preferences synchronously, with the screen size
			// as the display metrics give it at this moment.
			ctx.getSharedPreferences("MyPref", Context.MODE_PRIVATE).edit()
					.putString("domainname", settings.getString("domainname"))
					.putString("servletpkg", settings.getString("servletpkg"))
					.putString("appname", settings.getString("appname"))
					.putString("carriername", settings.getString("carriername"))
					.putInt("carrierid", settings.getInt("carrierid"))
					.putInt("scrwidth", metrics.widthPixels)
					.putInt("scrheight", metrics.heightPixels)
					.commit();
		} catch (IOException | JSONException e) {
			// A read or parse failure is only logged, and the preferences keep their earlier
			// values.
			Logger.e(TAG, "startemkitInit " + e);
		}
	}

	@Override
	public void onCardResponse(CardDetails carddetails) {
		// put skips null card fields, so such a placeholder keeps its earlier value; all values
		// persist for later pages.
		put("cardId", carddetails.getCardId());
		put("campaignId", carddetails.getCampaignId());
		put("mediaUrl", carddetails.getMediaPropertyURL());
	}

	/** Shows the EmView's page. */
	@Override
	public void startApplication() {
		// Fetches the page named by the view's own page id, with no extra values.
		buildScreen(emView.getPageId(), null, null);
	}

	/**
	 * Shows page "from" in the EmView: screendata is the page, or null to fetch it; ht adds values
	 * for the URL placeholders.
	 */
	@Override
	public void buildScreen(int from, Hashtable ht, String screendata) {
		// Registers this manager with MainActivity on every call, the second pass after a fetch
		// included.
		MainActivity.setActMgr(this);
		if (ht != null) {
			// Extra values are merged, not replaced: names from earlier calls stay until
			// overwritten or until clearForGC.
			dynValues.putAll(ht);
		}
		// Set before any fetch, so the pageId value already names this page.
		put("pageId", String.valueOf(from));
		if (screendata == null) {
			// The page is fetched off the UI thread and shown when it arrives ("" when it cannot be).
			JSONParser.setContext(context);
			new AsyncTask<Void, Void, String>() {
				@Override
				protected String doInBackground(Void... params) {
					return new JSONParser().getPageData(String.valueOf(from));
				}

				@Override
				protected void onPostExecute(String page) {
					// A null page becomes "", so the second pass never fetches again; "" then
					// fails to parse and is logged below, after the view has been cleared.
					buildScreen(from, null, page != null ? page : "");
				}
			}.execute();
			// This pass renders nothing; the page is drawn by the onPostExecute pass.
			return;
		}
		// Created on the first page that has data, so getSavedht returns null until then.
		if (savedht == null) {
			savedht = new HashMap<String, Object>();
			savedht.put("stack", new ArrayList<Integer>());
		}
		((List<Integer>) savedht.get("stack")).add(from);
		if (emView == null || screendata == null) {
			Logger.e(TAG, "page " + from + " not shown: no view or no page data");
			return;
		}
		// Old widgets go before parsing, so a page that fails to parse leaves the view empty.
		emView.removeAllViews();
		try {
			JSONArray widgets = new JSONObject(screendata).getJSONArray("widgets");
			// Computed once per page: true when the view's URL is null or empty, and passed with
			// that URL to each BrowserWidget.
			boolean useWidgetUrl = emView.getUrl() == null || emView.getUrl().length() == 0;
			// Widgets are added in array order; a widget missing x, y, width, height or url throws
			// JSONException, keeping the widgets already added and skipping the rest.
			for (int i = 0; i < widgets.length(); i++) {
				JSONObject w = widgets.getJSONObject(i);
				WidgetHolder holder = new WidgetHolder(w.getInt("x"), w.getInt("y"), w.getInt("width"),
						w.getInt("height"), w.getString("url"));
				emView.addView(new BrowserWidget().getView(holder, context, emView.getUrl(), useWidgetUrl));
			}
		} catch (JSONException e) {
			Logger.e(TAG, "page " + from + " not shown: " + e);
		}
	}

	/** Logs the pages shown so far. */
	@Override
	public void chkStatus() {
		// Prints the stack, for example "pages [3, 5]" after pages 3 and 5, or "pages none" before
		// any page.
		Logger.d(TAG, "pages " + (savedht == null ? "none" : savedht.get("stack")));
	}

	/** The value of a URL placeholder, or null. */
	public String getDynValue(String name) {
		// name must not be null, since Hashtable rejects null keys; an unknown name gives null.
		return dynValues.get(name);
	}

	/** Drops the references to the view, the screen and the services. */
	public void clearForGC() {
		emView = null;
		activity = null;
		context = null;
		telephonyMgr = null;
		inputMgr = null;
		dynValues.clear();
		// Clears MainActivity's reference only while it still points here, so a manager registered
		// since is left in place.
		if (MainActivity.getActMgr() == this) {
			MainActivity.setActMgr(null);
		}
	}

	private void put(String name, String value) {
		// Hashtable throws NullPointerException on a null value, so nulls are dropped here.
		if (value != null) {
			dynValues.put(name, value);
		}
	}

	@Override
	public String getCapFileName() {
		return CAP_FILE_NAME;
	}

	@Override
	public void setOrientation(int orientation) {
		this.orientation = orientation;
	}

	@Override
	public int getOrientation() {
		return orientation;
	}

	@Override
	public void setActivity(Activity activity) {
		this.activity = activity;
	}

	@Override
	public HashMap getSavedht() {
		return savedht;
	}

	@Override
	public void setDisplayMet(DisplayMetrics displayMetrics) {
		this.displayMetrics = displayMetrics;
	}

	@Override
	public void setEmView(EmView view) {
		this.emView = view;
	}

	@Override
	public TelephonyManager getmTelephonyMgr() {
		return telephonyMgr;
	}

	@Override
	public void setmTelephonyMgr(TelephonyManager mTelephonyMgr) {
		this.telephonyMgr = mTelephonyMgr;
	}

	@Override
	public void setSharePrefDir(File file) {
		this.sharePrefDir = file;
	}

	@Override
	public void setPhNumber(String number) {
		this.phNumber = number;
	}

	@Override
	public void setInputMgr(InputMethodManager imManager) {
		this.inputMgr = imManager;
	}

	@Override
	public void setContext(Context ctx) {
		this.context = ctx;
	}
}
