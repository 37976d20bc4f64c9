/*
 * Stand-in for Google Mobile Ads' AdView (Play services ads): plain. The ad service is not rebuilt:
 * loadAd shows a grey placeholder of the ad's size marked "Ad" and reports it loaded. As with the
 * real view, the ad size and unit id must be set first.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

public class AdView extends FrameLayout {
	private AdListener adListener;
	private AdSize adSize;
	private String adUnitId;

	public AdView(Context context) {
		super(context);
	}

	public void setAdListener(AdListener listener) {
		adListener = listener;
	}

	public void setAdSize(AdSize size) {
		if (adSize != null) {
			throw new IllegalStateException("The ad size can only be set once on AdView.");
		}
		adSize = size;
	}

	public void setAdUnitId(String id) {
		if (adUnitId != null) {
			throw new IllegalStateException("The ad unit ID can only be set once on AdView.");
		}
		adUnitId = id;
	}

	public void loadAd(AdRequest request) {
		if (adSize == null || adUnitId == null) {
			throw new IllegalStateException("The ad size and ad unit ID must be set before loadAd is called.");
		}
		removeAllViews();
		float density = getResources().getDisplayMetrics().density;
		TextView placeholder = new TextView(getContext());
		placeholder.setText("Ad");
		placeholder.setTextColor(Color.WHITE);
		placeholder.setGravity(Gravity.CENTER);
		placeholder.setBackgroundColor(Color.GRAY);
		addView(placeholder, new LayoutParams((int) (adSize.getWidth() * density), (int) (adSize.getHeight() * density)));
		post(new Runnable() {
			@Override
			public void run() {
				if (adListener != null) {
					adListener.onAdLoaded();
				}
			}
		});
	}
}
