package com.veldato.bravo.bravodish.twitter;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Shows Twitter's authorization page. When the page sends the browser to the callback URL, the
 * callback gets that URL (it carries oauth_verifier) on a background thread, since it goes on to
 * network calls. A page error or closing the dialog reports onError.
 */
public class TwitterDialog extends Dialog {
	private final String authUrl;
	private final TwitterCallback callback;
	private boolean done = false;

	public TwitterDialog(Context context, String authUrl, TwitterCallback callback) {
		super(context);
		this.authUrl = authUrl;
		this.callback = callback;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		WebView webView = new WebView(getContext());
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				return onUrl(url);
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				if (!onUrl(url)) {
					super.onPageStarted(view, url, favicon);
				}
			}

			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				finish(false, null);
			}
		});
		setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				finish(false, null);
			}
		});
		setContentView(webView);
		webView.loadUrl(authUrl);
	}

	private boolean onUrl(String url) {
		if (url == null || !url.startsWith(BravoTwitter.CALLBACK_URL)) {
			return false;
		}
		finish(true, url);
		return true;
	}

	private void finish(boolean authorized, final String url) {
		if (done) {
			return;
		}
		done = true;
		dismiss();
		if (authorized) {
			new Thread(new Runnable() {
				@Override
				public void run() {
					callback.onSucess(url);
				}
			}).start();
		} else {
			callback.onError();
		}
	}
}
