/*
 * Loads the URL from the "url" argument into a WebView with JavaScript, DOM storage and zoom on,
 * and shows the "name" argument as the action bar title. onActivityCreated hides the share bar and
 * top view, then builds the web view only if a network is available, and otherwise shows an error
 * dialog. MainWebViewClient shows a progress dialog while each page loads, sends links ending in
 * ".pdf" to an outside viewer and loads all other links in place. The action bar back icon pops
 * the fragment back stack.
 */
package com.veldato.bravo.bravodish.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.veldato.bravo.bravodish.BravoApplication;
import com.veldato.bravo.bravodish.R;
import com.veldato.bravo.bravodish.utils.Logger;
import com.veldato.bravo.bravodish.utils.Utility;

public class WebViewExternalFragment extends Fragment {
	private final String TAG = getClass().getSimpleName();
	/**
	 * Assigned in both onCreateOptionsMenu and buildWeView, so the title is set on whichever
	 * custom action bar view is current.
	 */
	private TextView titleTextVw;
	/**
	 * Read from the "name" argument in buildWeView; until then it is null, which is why
	 * buildWeView applies the title again.
	 */
	private String titleStr;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Makes the host call onCreateOptionsMenu, which installs the custom action bar that
		// buildWeView later reads.
		setHasOptionsMenu(true);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.external_webview, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		setHasOptionsMenu(true);

		// The layout holds a share bar and a top view that this screen does not use.
		getView().findViewById(R.id.bottom_share_in_wv).setVisibility(View.GONE);
		getView().findViewById(R.id.top_vw).setVisibility(View.GONE);

		// When offline, only the dialog is shown: no page is loaded and the title is not set.
		if (Utility.isNetworkAvailable(getActivity())) {
			buildWeView();
		} else {
			Utility.createDialog(getActivity(), "", getResources().getString(R.string.network_error));
		}

	}

	@Override
	@SuppressLint({ "InflateParams", "NewApi" })
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		Logger.i(TAG, "onCreateOptionsMenu");
		super.onCreateOptionsMenu(menu, inflater);
		final ViewGroup actionBarLayout = (ViewGroup) LayoutInflater.from(getActivity()).inflate(R.layout.action_bar_cards, null);

		titleTextVw = ((TextView) actionBarLayout.findViewById(R.id.scr_ttl_txt));
		titleTextVw.setTypeface(BravoApplication.INTERSATE_BOLD);
		if (titleTextVw != null)
			titleTextVw.setText(titleStr);

		getActivity().setTitle(getResources().getString(R.string.hub_the_latest));
		getActivity().getActionBar().setCustomView(actionBarLayout);
		ImageView hubImageView = (ImageView) actionBarLayout.findViewById(R.id.back);
		hubImageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				FragmentManager fm = getFragmentManager();
				// With an empty back stack the tap does nothing.
				if (fm.getBackStackEntryCount() > 0) {
					fm.popBackStack();
				}
			}
		});
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		Logger.d(TAG, "onOptionsItemSelected");
		// No items are handled here; the selection goes to the default handling.
		return super.onOptionsItemSelected(item);
	}

	private void buildWeView() {
		Logger.i(TAG, "buildWeView()");
		Bundle bundle = this.getArguments();
		// A missing URL is only logged, leaving the web view blank, but the title is still set.
		String url = bundle.getString("url");
		titleStr = bundle.getString("name");
		if (url != null)
			displayWebView(url);
		else
			Logger.w(TAG, "*****URL is NULL*****");

		Logger.w(TAG, "bundle.getString name " + titleStr);
		// Reads the custom view installed by onCreateOptionsMenu, so the options menu must already
		// have been created.
		titleTextVw = (TextView) getActivity().getActionBar().getCustomView().findViewById(R.id.scr_ttl_txt);
		titleTextVw.setTextSize(15);
		titleTextVw.setTypeface(BravoApplication.INTERSATE_BOLD);
		if (titleTextVw != null)
			titleTextVw.setText(titleStr);
	}

	@SuppressLint("SetJavaScriptEnabled")
	public void displayWebView(String content) {
		WebView webView = (WebView) getView().findViewById(R.id.external_webview);
		webView.setWebViewClient(new MainWebViewClient());
		WebSettings webSettings = webView.getSettings();
		webSettings.setDomStorageEnabled(true);
		webSettings.setJavaScriptEnabled(true);
		webSettings.setBuiltInZoomControls(true);
		// Overview mode and a wide viewport together fit the page width to the screen.
		webSettings.setLoadWithOverviewMode(true);
		webSettings.setUseWideViewPort(true);

		webView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
		webView.setScrollbarFadingEnabled(true);
		Log.e("External webview is", content);

		webView.loadUrl(content);
	}

	private class MainWebViewClient extends WebViewClient {

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			// The progress dialog is shown each time a page starts and hidden when it finishes or
			// fails.
			Utility.showProgressDlg(getActivity(), null);
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			Utility.hideProgressDlg();
		}

		@Override
		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
			Utility.hideProgressDlg();
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {

			// The test is on how the URL ends, so "a.pdf" opens outside the app but "a.pdf?x=1"
			// loads in the web view.
			if (url.endsWith(".pdf")) {// if user press on pdf attachment
				Intent browseIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
				// Starting from the web view's context, which may not be an activity, needs a new
				// task.
				browseIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				view.getContext().startActivity(browseIntent);
			} else
				view.loadUrl(url);

			// True tells the WebView this client has dealt with the URL, either by launching it or
			// by loading it itself.
			return true;
		}

	}

}
