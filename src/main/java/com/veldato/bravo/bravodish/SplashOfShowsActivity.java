/*
 * Per-show splash screen: it shows the current show's splash image and an optional 120x60 ad for a
 * fixed time, then opens MainFeedActivity. setShow reads the version response and current show ID
 * that earlier screens stored. It saves the ad unit ID that SplashActivity reuses on the next
 * launch, and prefers a stored splash image over a network load. The timer's onFinish is the only
 * way forward, and both back and onDestroy cancel it.
 */
package com.veldato.bravo.bravodish;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.gson.Gson;
import com.veldato.bravo.bravodish.holder.Shows;
import com.veldato.bravo.bravodish.holder.VersionShowList;
import com.veldato.bravo.bravodish.utils.ImageStorage;
import com.veldato.bravo.bravodish.utils.Logger;
import com.veldato.bravo.bravodish.utils.StoreDetails;
import com.veldato.bravo.bravodish.utils.Utility;
import com.squareup.picasso.Picasso;

public class SplashOfShowsActivity extends Activity {
	private CountDownTimer splashCountDown;
	private final String TAG = this.getClass().getSimpleName();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Logger.i(TAG, "onCreate()");
		// Hides the progress dialog the tutorial shows just before starting this screen.
		if (Utility.isProgressDlgVisible()) {
			Utility.hideProgressDlg();
		}
		setContentView(R.layout.activity_splash);
		String splash_time_string = getResources().getString(R.string.splash_time);
		long splash_time_long = Long.parseLong(splash_time_string);
		setShow();
				
		splashCountDown = new CountDownTimer(splash_time_long, 1000) {

	        @Override
	        public void onTick(long millisUntilFinished) {

	        }

	        @Override
	        public void onFinish() {
	            startMainFeed();
	        }
	    }.start();
	    
		// Page-view tracking for the splash page, with the selected show's name. It runs after
		// setShow has saved the current show ID.
		Utility.trackOmnitureState(this, "Splash", "","","Splash", "Splash", Utility.getSelectedShowName(this),"");
	}

	private void setShow() {
		String versionResponse = StoreDetails.getVersionResponse(this);
		// Without a stored response, the layout's own image and ad area stay as the layout defines
		// them.
		if (versionResponse != null && versionResponse.length() > 0) {
			Gson gson = new Gson();
			VersionShowList data = gson.fromJson(versionResponse,
					VersionShowList.class);

			String showIdSelected = StoreDetails.getCurrentShowID(this);

			if (showIdSelected != null && showIdSelected.length() > 0
					&& data.getShows().size() > 0) {

				for (int index = 0; index < data.getShows().size(); index++) {					
					String showID = data.getShows().get(index).getShowId();
					if (showIdSelected.equalsIgnoreCase(showID)) {
						// A non-empty per-show ad string turns on the ad. The unit ID is the
						// app-wide ID with this string appended: base "X" and string "Y" give
						// "XY".
						String showAdsStirng = data.getShows().get(index).getShowAdString();
						if(showAdsStirng!=null && showAdsStirng.length()>0)
				     {  	    	
				    	 final RelativeLayout ads = (RelativeLayout) findViewById(R.id.ad_layout);			    	  	 	
				    	 ads.setVisibility(View.VISIBLE);
							AdView ad = new AdView(SplashOfShowsActivity.this);
					
							ad.setAdListener(new AdListener() {
								@Override
								public void onAdLoaded() {
									ads.setClickable(true);
								}
							});
							AdRequest adRequest = new AdRequest.Builder().build(); 
							 AdSize customAdSize = new AdSize(120, 60);
							 ad.setAdSize(customAdSize);
							 String adUnitID=data.getAppProperties().getAdUnitId()+showAdsStirng;
							 // Stored so SplashActivity can show the same ad on the next launch.
							 StoreDetails.saveadURL(SplashOfShowsActivity.this, adUnitID);
							 ad.setAdUnitId(adUnitID);
							 ad.loadAd(adRequest);
							ads.addView(ad);
					}
				    else
				    {
				    	Logger.w(TAG, "*** Show 120X60 Ads - NO ***");
						findViewById(R.id.ad_layout).setVisibility(View.GONE);
				    }
						// Saves the ID again as written in the data, since the match above ignores
						// letter case.
						StoreDetails.saveCurrentShowID(SplashOfShowsActivity.this, data
								.getShows().get(index).getShowId());
						// Stored splash images are named after the show ID plus "_splash". A
						// stored image is shown and the method returns. Otherwise the image is
						// loaded from the show's 1080x1920 URL, with a loading image as
						// placeholder and on error.
						String imageName = showID + "_splash";

						ImageView splash_img_main = (ImageView) findViewById(R.id.spash_main);

						if (ImageStorage.checkifImageExists(getApplicationContext(),
								imageName)) {
							Bitmap bmp = ImageStorage.getImage(getApplicationContext(),
									"/" + imageName);
							// Clearing the background resource leaves only the bitmap visible.
							splash_img_main.setBackgroundResource(0);
							splash_img_main.setImageBitmap(bmp);
							return;

						} else {
							Logger.e(TAG, "*** Splash image Not downloaded ***");
							Picasso.with(this)
									.load(data.getShows().get(index)
											.getShowSplash()
											.getShow_splash_1080_1920())
									.placeholder(R.drawable.ic_loading)
									.error(R.drawable.ic_loading)
									.into(splash_img_main);
						}
					} else {					
						
						Logger.w(TAG, "*** Selected show DOES NOT EXIST ***");
					}
				}
			} else {
				Logger.w(TAG, "*** NO shows exist ***");
			}

		}
	}
	

	private void startMainFeed() {
		Intent mIntent = new Intent(SplashOfShowsActivity.this, MainFeedActivity.class);
		// Extras from the previous screen, including showName when it comes from the tutorial, are
		// passed on to the feed.
		mIntent.putExtras(getIntent().getExtras());
		mIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		mIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
		startActivity(mIntent);
        closeActivity();
}
	public void closeActivity()
	{
		if (Utility.isProgressDlgVisible()) {
			Utility.hideProgressDlg();
		}
		finish();
	}
	@Override
	public void onBackPressed() {
		// Cancelling keeps the timer from opening the feed after the user backs out.
		splashCountDown.cancel();
		if (Utility.isProgressDlgVisible()) {
			Utility.hideProgressDlg();
		}
		super.onBackPressed();
	}

	@Override
	protected void onDestroy() {
		// A screen that goes before its time, e.g. on rotation, must not open the feed as well.
		splashCountDown.cancel();
		super.onDestroy();
	}
}
