/*
 * First-run tutorial: a ViewFlipper of pages moved by horizontal swipes, with an action button
 * whose tag switches between "Next" and "Done". The user leaves the tutorial through flipNext, a
 * "Done" tap handled by showFlipping, or a swipe past the last page. Each way looks up the current
 * show in the stored version response, adds its name as "showName" to the extras received from
 * SplashActivity, and opens SplashOfShowsActivity.
 */
package com.veldato.bravo.bravodish;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ViewFlipper;

import com.google.gson.Gson;
import com.veldato.bravo.bravodish.holder.Shows;
import com.veldato.bravo.bravodish.holder.VersionShowList;
import com.veldato.bravo.bravodish.utils.StoreDetails;
import com.veldato.bravo.bravodish.utils.Utility;

import java.util.Locale;

public class TutorialsActivity extends Activity {
	private ViewFlipper viewFlipper;
	private float lastX;
	/**
	 * The button's image and tag change together, and showFlipping checks the tag "Done" before
	 * leaving.
	 */
	private ImageView actionButton;
	/**
	 * Extras received from SplashActivity, reused and extended with showName for the next screen.
	 */
	private Bundle extras;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tutorials);

		getUserCountry(this);

		extras = getIntent().getExtras();

		viewFlipper = (ViewFlipper) this.findViewById(R.id.view_flipper);
		actionButton = (ImageView) this.findViewById(R.id.actionButton);

	}

	/**
	 * Returns a lowercase two-letter country code, e.g. "US" becomes "us". The SIM country comes
	 * first. The network country is tried only when the phone type is not CDMA. Anything else,
	 * including any exception, gives null.
	 */
	public static String getUserCountry(Context context) {
		try {
			final TelephonyManager tm = (TelephonyManager) context
					.getSystemService(Context.TELEPHONY_SERVICE);
			final String simCountry = tm.getSimCountryIso();
			if (simCountry != null && simCountry.length() == 2) {
				// SIM country code is available
				return simCountry.toLowerCase(Locale.US);
			} else if (tm.getPhoneType() != TelephonyManager.PHONE_TYPE_CDMA) {
				String networkCountry = tm.getNetworkCountryIso();
				if (networkCountry != null && networkCountry.length() == 2) {
					// network country code is available
					return networkCountry.toLowerCase(Locale.US);
				}
			}
		} catch (Exception e) {
		}
		return null;
	}

	/**
	 * Leaves the tutorial. The stored current show must be found in the stored response, because
	 * its index goes straight into get. The progress dialog shown here is hidden by
	 * SplashOfShowsActivity.onCreate.
	 */
	public void flipNext(View v) {

		String response = StoreDetails.getVersionResponse(this);
		Gson gson = new Gson();
		VersionShowList storedVersionData = gson.fromJson(response,
				VersionShowList.class);

		int current_show = Utility.getShowIndex(this, storedVersionData);

		Shows show = storedVersionData.getShows().get(current_show);
		Utility.showProgressDlg(TutorialsActivity.this, null);

		Intent mIntent = new Intent(TutorialsActivity.this,
				SplashOfShowsActivity.class);
		extras.putString("showName", show.getShowName());
		mIntent.putExtras(extras);
		startActivity(mIntent);
		finish();

	}

	/**
	 * With n pages, the last two (indexes n-2 and n-1, e.g. 2 and 3 of 4) count as the end. There,
	 * a view tagged "Done" leaves and any other view switches the button to Done. Earlier pages
	 * set the button back to Next.
	 */
	private void showFlipping(View v) {
		int displayedChild = viewFlipper.getDisplayedChild();
		if (displayedChild >= viewFlipper.getChildCount() - 2) {
			if (v != null && v.getTag() != null
					&& v.getTag().toString().equalsIgnoreCase("Done")) {

				String response = StoreDetails.getVersionResponse(this);
				Gson gson = new Gson();
				VersionShowList storedVersionData = gson.fromJson(response,
						VersionShowList.class);

				int current_show = Utility.getShowIndex(this, storedVersionData);

				Shows show = storedVersionData.getShows().get(current_show);
				Intent mIntent = new Intent(TutorialsActivity.this,
						SplashOfShowsActivity.class);
				extras.putString("showName", show.getShowName());
				mIntent.putExtras(extras);
				startActivity(mIntent);

				finish();
			} else {
				setBackgroundDone();
			}

		} else {
			setBackgroundNext();
		}

	}

	private void setBackgroundNext() {
		actionButton.setBackgroundResource(R.drawable.skip);
		actionButton.setTag("Next");
	}

	private void setBackgroundDone() {
		actionButton.setBackgroundResource(R.drawable.getstarted);
		actionButton.setTag("Done");
	}

	@Override
	public boolean onTouchEvent(MotionEvent touchevent) {
		switch (touchevent.getAction()) {

		case MotionEvent.ACTION_DOWN: {
			// The down position is kept so the up event can tell the swipe direction.
			lastX = touchevent.getX();
			break;
		}

		case MotionEvent.ACTION_UP: {
			float currentX = touchevent.getX();

			// Finger moved right: go back one page unless on the first. That break ends the switch
			// and so also skips the left-swipe check. Going back always resets the button to Next.
			if (lastX < currentX) {

				if (viewFlipper.getDisplayedChild() == 0)
					break;

				viewFlipper.setInAnimation(this, R.anim.in_from_left);
				viewFlipper.setOutAnimation(this, R.anim.out_to_right);
				viewFlipper.showPrevious();
				setBackgroundNext();
			}

			// Finger moved left, e.g. down at 300 and up at 120. Equal positions count as no
			// swipe.
			if (lastX > currentX) {

				int displayedChild = viewFlipper.getDisplayedChild();
				int lastChild = viewFlipper.getChildCount() - 1;

				if (displayedChild == lastChild) {
					// Swiping past the last page leaves the tutorial
					Utility.showProgressDlg(TutorialsActivity.this, null);

					// Same lookup as flipNext: the current show's index is used directly.
					String response = StoreDetails
							.getVersionResponse(TutorialsActivity.this);
					Gson gson = new Gson();
					VersionShowList storedVersionData = gson.fromJson(response,
							VersionShowList.class);

					int current_show = Utility.getShowIndex(this, storedVersionData);

					Shows show = storedVersionData.getShows().get(current_show);

					Intent mIntent = new Intent(TutorialsActivity.this,
							SplashOfShowsActivity.class);
					extras.putString("showName", show.getShowName());
					mIntent.putExtras(extras);
					startActivity(mIntent);
					finish();
				} else {
					viewFlipper.setInAnimation(this, R.anim.in_from_right);
					viewFlipper.setOutAnimation(this, R.anim.out_to_left);
					viewFlipper.showNext();
					// Reaching the last page turns the button into Done.
					if (viewFlipper.getDisplayedChild() == viewFlipper
							.getChildCount() - 1) {
						setBackgroundDone();

					}
				}
			}
			break;
		}
		}
		// Returning false reports the touch as not consumed.
		return false;
	}
}
