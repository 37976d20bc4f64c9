package com.galdador.emkit.plugin.widget;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebStorage;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.galdador.emkit.main.GATrackerEmkit;
import com.galdador.emkit.main.InternalLogEventNotifier;
import com.galdador.emkit.plugin.external.ActivityManager;
import com.galdador.emkit.plugin.external.MainActivity;
import com.galdador.emkit.plugin.holder.WidgetHolder;
import com.galdador.emkit.plugin.utils.Logger;
import com.galdador.emkit.plugin.utils.Utility;

/**
 * The Class BrowserWidget is responsible to display iNwebview.This is browser
 * view in Card on which we can load custom URL
 */
public class BrowserWidget {

	private Context mcontext;

	private JavaScriptInterface jsInterface = null;

	private boolean loadWithiNWebview = false;

	private WebView webView;

	private String url;

	private final String TAG = getClass().getSimpleName();

	/**
	 * Builds the browser view of a card widget.
	 * 
	 * @param widgetHolder
	 *            WidgetHolder
	 * @param context
	 *            Context
	 * @param iNurl
	 *            URL loaded when the widget is not shown in the in-card web view
	 * @param useiNur
	 *            whether the widget's own URL is loaded in the in-card web view
	 * @return the layout containing the web view
	 */
	public View getView(WidgetHolder widgetHolder, final Context context,
			String iNurl, boolean useiNur) {

		this.mcontext = context;

		// WIDGET POSITION AND DIMENSIONS
		int x = widgetHolder.getWp().getX();
		int y = widgetHolder.getWp().getY();
		int w = widgetHolder.getWp().getWidth();
		int h = widgetHolder.getWp().getHeight();

		RelativeLayout relativeLayout = new RelativeLayout(mcontext);
		try {

			relativeLayout.setPadding(x, y, 0, 0);

			webView = new WebView(mcontext);

			// Caching
			WebSettings settings = webView.getSettings();
			settings.setAppCacheMaxSize(1024 * 1024 * 8);
			settings.setDomStorageEnabled(false);
			settings.setAppCachePath(mcontext.getCacheDir().getAbsolutePath());
			settings.setAllowFileAccess(true);
			settings.setAppCacheEnabled(true);
			settings.setRenderPriority(WebSettings.RenderPriority.HIGH);

			settings.setDatabasePath("/data/data/" + mcontext.getPackageName()
					+ "/databases/");
			// Javascript
			settings.setJavaScriptEnabled(true);

			settings.setSaveFormData(false);
			settings.setCacheMode(WebSettings.LOAD_DEFAULT);

			settings.setSupportZoom(false);
			webView.setVerticalScrollBarEnabled(false);
			webView.setHorizontalScrollBarEnabled(false);
			webView.setWillNotCacheDrawing(false);
			webView.setBackgroundColor(0x00FF);

			jsInterface = new JavaScriptInterface();
			webView.addJavascriptInterface(jsInterface, "eMkit");

			url = widgetHolder.getUrl();
			this.loadWithiNWebview = useiNur;

			if (loadWithiNWebview) {
				webView.setWebViewClient(new MainWebViewClient());
			} else {
				url = iNurl;
			}
			webView.setWebChromeClient(new MainWebChromeClient());

			// Replace dynamic value placeholders in the URL
			if (url != null && url.indexOf("@@") != -1) {
				ActivityManager actMgr = MainActivity.getActMgr();
				url = Utility.appendDymValInStaticFiled(url, actMgr);
			}

			webView.loadUrl(url);
			relativeLayout.setBackgroundColor(0x0000FF00);
			LinearLayout.LayoutParams widgetViewContainerParams = new LinearLayout.LayoutParams(w, h);
			relativeLayout.addView(webView, widgetViewContainerParams);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return relativeLayout;
	}

	private class MainWebViewClient extends WebViewClient {

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {

		}

		@Override
		public void onPageFinished(WebView webView, final String url) {

		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView webView,
				final String url) {

			// Only the card's own site keeps the eMkit bridge; a page of another site loads without it.
			String host = Uri.parse(BrowserWidget.this.url).getHost();
			if (host != null && host.equalsIgnoreCase(Uri.parse(url).getHost())) {
				webView.addJavascriptInterface(jsInterface, "eMkit");
			} else {
				webView.removeJavascriptInterface("eMkit");
			}
			webView.loadUrl(url);
			return true;
		}

		@Override
		public void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl) {
			if (url.equals(failingUrl)) {
				view.loadData("", "text/html", "UTF-8");
			}
		}
	}

	private class MainWebChromeClient extends WebChromeClient {

		@Override
		public void onReachedMaxAppCacheSize(long requiredStorage, long quota,
				WebStorage.QuotaUpdater quotaUpdater) {
			quotaUpdater.updateQuota(requiredStorage * 2);
		}

		@Override
		public void onReceivedTitle(WebView view, String title) {
			super.onReceivedTitle(view, title);

			if (title.equalsIgnoreCase("404 not found")) {
				Logger.d(TAG, "onReceivedTitle() 404 not found");
			}
		}
	}

	/** A web page javascript can call this functions of this class */
	public class JavaScriptInterface {

		@JavascriptInterface
		public void buttonClick(String MediaUrl, String cardEvent) {

			InternalLogEventNotifier internalLogEventNotifier = (InternalLogEventNotifier) mcontext
					.getApplicationContext();
			SharedPreferences pref = mcontext.getSharedPreferences("MyPref",
					Context.MODE_PRIVATE);
			/* Value set for actionName for Video */
			if (cardEvent.equalsIgnoreCase("VideoPlay")) {
				internalLogEventNotifier.sendActionEvent(MediaUrl, cardEvent,
						pref.getString("cardid", null),
						pref.getString("campaign_id", null));

				GATrackerEmkit.set("&cd", "VideoPlay", true);
				GATrackerEmkit.set("&cd", "VideoPlay");
				GATrackerEmkit.logEvent(MediaUrl, cardEvent,
						pref.getString("cardid", null), null);
				GATrackerEmkit.set("&cd", null);
			}

			/* Value set for actionName for AdBanner */
			else if (cardEvent.equalsIgnoreCase("AdBanner")) {
				Logger.d(TAG, "Media url " + MediaUrl);
				internalLogEventNotifier.sendActionEvent(MediaUrl, cardEvent,
						pref.getString("cardid", null),
						pref.getString("campaign_id", null));

				GATrackerEmkit.set("&cd", "AdBanner", true);
				GATrackerEmkit.set("&cd", "AdBanner");
				GATrackerEmkit.logEvent(MediaUrl, cardEvent, pref.getString(
						"cardid", null), null);
				GATrackerEmkit.set("&cd", null);
			}
		}
	}

}
