/*
 * Shows a full-screen gallery of one event's photos with a rotating three-view ViewFlipper, and
 * adds a share/favorite bar and an optional ad. onCreate loads animations and the gesture
 * detector, then onViewCreated restores the event and photo index from the intent or the saved
 * bundle and fills the first view. Arrow clicks and flings call slideLeft or slideRight, which
 * wrap currentIndex, pick the next flipper child, log analytics, refill that child through
 * buildGalleryCard and flip. Single taps slide the bottom banner in or out.
 */
package com.veldato.bravo.bravodish;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.veldato.bravo.bravodish.holder.CardObjectLogos;
import com.veldato.bravo.bravodish.holder.Event;
import com.veldato.bravo.bravodish.utils.Logger;
import com.veldato.bravo.bravodish.utils.StoreDetails;
import com.veldato.bravo.bravodish.utils.Utility;
import com.squareup.picasso.Picasso;

public class GalleryCardActivity extends BaseActivity {
	/**
	 * The event, its list position and the shown photo index are static, so every instance of this
	 * activity shares them.
	 */
	public static int position;
	public static Event event;
	public static int currentIndex;
	public View galleryView;
	private Animation slideRightIn, slideRightOut, slideLeftIn, slideLeftOut;
	private Animation slideUp_in_ani, slideDown_out_ani;
	private ViewFlipper viewFlipper;

	private View leftView;
	private View centerView;
	private View rightView;
	/**
	 * Index (0, 1 or 2) of the flipper child now on screen, kept in step with
	 * showNext/showPrevious.
	 */
	private int currentView = 0;
	/**
	 * Last valid photo index, set to the photo count minus one; zero means a single photo, and
	 * both slide methods then do nothing.
	 */
	private int maxIndex = 0;
	private LinearLayout bottm_bnr;

	private GestureDetector detector;
	/**
	 * Swipe limits in pixels, and pixels per second for the velocity, checked in onFling.
	 */
	private static final int SWIPE_MIN_DISTANCE = 50;
	private static final int SWIPE_MAX_OFF_PATH = 250;
	private static final int SWIPE_THRESHOLD_VELOCITY = 600;

	private final String TAG = this.getClass().getSimpleName();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Logger.i(TAG, "onCreate()");
		LayoutInflater.from(this).inflate(R.layout.fragment_card_gallery, mainView);

		// Reset before onViewCreated, which overwrites it from the bundle after a rotation or
		// clamps it to 0 on a fresh start.
		currentIndex = -1;
		Logger.d(TAG, "orientationChange:Orient: " + getResources().getConfiguration().orientation);
		slideLeftIn = AnimationUtils.loadAnimation(this, R.anim.slide_left_in);
		slideLeftOut = AnimationUtils.loadAnimation(this, R.anim.slide_left_out);
		slideRightIn = AnimationUtils.loadAnimation(this, R.anim.slide_right_in);
		slideRightOut = AnimationUtils.loadAnimation(this, R.anim.slide_right_out);
		slideUp_in_ani = AnimationUtils.loadAnimation(this, R.anim.slide_up_in_bottom);
		slideDown_out_ani = AnimationUtils.loadAnimation(this, R.anim.slide_down_out_bottom);
		detector = new GestureDetector(this, new MyGestureDetector());

		onViewCreated(savedInstanceState);
	}

	public void onViewCreated(Bundle savedInstanceState) {
		Logger.i(TAG, "onViewCreated()");
		// A null bundle means a fresh launch, so the data comes from the intent extras; otherwise
		// the saved state is used so the same photo stays shown.
		if (savedInstanceState == null) {
			Logger.d(TAG, "orientationChange == null");
			event = (Event) getIntent().getSerializableExtra("event");
			position = getIntent().getIntExtra("position", 0);
		} else {

			Logger.d(TAG, "orientationChange != null");
			event = (Event) savedInstanceState.getSerializable("event");
			position = savedInstanceState.getInt("position");
			currentIndex = savedInstanceState.getInt("currentIndex");
			Logger.d(TAG, "orientationChange:Orient: " + getResources().getConfiguration().orientation);
			Logger.d(TAG, "orientationChange: " + event.getCard().getType());
			Logger.d(TAG, "orientationChange:: " + currentIndex);

		}
		bottm_bnr = (LinearLayout) findViewById(R.id.bottm_bnr);

		if (event != null) {
			maxIndex = event.getCard().getObject().getPhotos().size() - 1;
			// Only the fresh-launch value of -1 is below zero; a restored index is kept as is.
			if (currentIndex < 0) {
				currentIndex = 0;
			}
			Logger.d(TAG, "onActivityCreated:maxIndex: " + (maxIndex + 1));
			leftView = findViewById(R.id.left);
			centerView = findViewById(R.id.center);
			rightView = findViewById(R.id.right);

			final RelativeLayout ads = (RelativeLayout) findViewById(R.id.ad_layout);

			if (ads != null) {
				if (event.getCard().getObject().getAd() != null) {
					ads.setVisibility(View.VISIBLE);
					AdView ad = new AdView(this);
					ad.setAdListener(new AdListener() {
						@Override
						public void onAdLoaded() {
							// The ad area becomes clickable only once an ad has actually loaded.
							ads.setClickable(true);
						}
					});
					AdRequest adRequest = new AdRequest.Builder().build();
					AdSize customAdSize = new AdSize(120, 60);
					ad.setAdSize(customAdSize);

					String adUnitID = StoreDetails.getadURL(this);
					Logger.d(TAG, "Alex in GalleryCard AdUnit:" + adUnitID);
					// With no ad unit configured, no ad is requested and the area stays empty.
					if (adUnitID != null) {
						ad.setAdUnitId(adUnitID);
						ad.loadAd(adRequest);
					}
					ads.addView(ad);
				} else {
					ads.setVisibility(View.GONE);
				}
			}

			// The first photo always goes into the left child, matching the starting currentView
			// of 0.
			buildGalleryCard(event.getCard().getObject().getPhotos().get(currentIndex), leftView);

			viewFlipper = (ViewFlipper) findViewById(R.id.flipper);
			viewFlipper.setMeasureAllChildren(false);

			viewFlipper.setOnTouchListener(onTouchListener);
			// The left arrow goes to the previous photo (slideRight) and the right arrow goes to
			// the next one (slideLeft), matching the swipe directions in onFling.
			findViewById(R.id.leftarrow_image).setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					slideRight();
				}
			});

			findViewById(R.id.rightarrow_image).setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					slideLeft();

				}
			});
		} else {
			Logger.w(TAG, "event IS NULL");
		}

		View shareLayout = findViewById(R.id.bottom_share_layout);
		// bottom_share_layout
		ImageView favView = (ImageView) shareLayout.findViewById(R.id.image_fav);
		favView.setOnClickListener(clickListener);
		// The yellow icon marks an event that is already a favorite.
		if (event != null && event.isFavorite())
			favView.setImageResource(R.drawable.ic_fav_yellow);
		else
			favView.setImageResource(R.drawable.selector_fav_btn_white);
		shareLayout.findViewById(R.id.image_facebook).setOnClickListener(clickListener);
		shareLayout.findViewById(R.id.image_tweet).setOnClickListener(clickListener);
		shareLayout.findViewById(R.id.image_instagram).setOnClickListener(clickListener);
		shareLayout.findViewById(R.id.image_mail).setOnClickListener(clickListener);

		/**
		 * animation listener
		 */
		slideUp_in_ani.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// The banner's visibility changes only when an animation ends, and onSingleTapUp
				// reads it to choose which way to toggle.
				bottm_bnr.setVisibility(View.VISIBLE);
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}
		});

		slideDown_out_ani.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				bottm_bnr.setVisibility(View.GONE);
			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}
		});

	}

	private void closeActivity() {
		finish();
		// The exit transition must be set right after finish() to apply to this close.
		overridePendingTransition(R.anim.no_animation, R.anim.out_to_left);
	}

	@SuppressLint("InflateParams")
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		// Builds a custom action bar with a title and a back button instead of adding menu items;
		// returning true keeps the menu in place.
		ViewGroup actionBarLayout = (ViewGroup) getLayoutInflater().inflate(R.layout.action_bar_cards, null);
		TextView title_txt_vw = (TextView) actionBarLayout.findViewById(R.id.scr_ttl_txt);
		title_txt_vw.setTextSize(15);
		title_txt_vw.setTypeface(BravoApplication.INTERSATE_BOLD);

		title_txt_vw.setText(getResources().getString(R.string.the_latest));

		ActionBar aBar = getActionBar();
		aBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		aBar.setBackgroundDrawable(getResources().getDrawable(R.drawable.topnavbg));
		aBar.setDisplayShowCustomEnabled(true);

		ImageView backImageView = (ImageView) actionBarLayout.findViewById(R.id.back);

		backImageView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				closeActivity();
			}
		});
		aBar.setCustomView(actionBarLayout);
		return true;

	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		Logger.d(TAG, "onOptionsItemSelected");
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		Logger.d(TAG, "onBackPressed()");
		closeActivity();
	}

	@Override
	public void onSaveInstanceState(Bundle icicle) {
		super.onSaveInstanceState(icicle);
		icicle.putSerializable("event", event);
		// The position is taken from the intent extra, not the static field.
		icicle.putInt("position", getIntent().getIntExtra("position", 0));
		// Saving the index lets onViewCreated reopen the same photo after a configuration change.
		icicle.putInt("currentIndex", currentIndex);

	}

	/**
	 * @param cardObjectLogos
	 * @param leftView
	 */
	private void buildGalleryCard(CardObjectLogos cardObjectLogos, View leftView) {
		Logger.i(TAG, "buildGalleryCard()");
		// Only the image is looked up inside the given flipper child; the count, title and caption
		// views are found on the whole activity.
		ImageView mainImage = (ImageView) leftView.findViewById(R.id.gallery_bckgrd_imvw);
		TextView countTv = (TextView) findViewById(R.id.gallery_count);
		TextView titleTv = (TextView) findViewById(R.id.headline);
		TextView captionTv = (TextView) findViewById(R.id.message);
		countTv.setTypeface(BravoApplication.HELVETICA_NEUE_REGULAR);
		titleTv.setTypeface(BravoApplication.SOHOPRO_LIGHT);
		captionTv.setTypeface(BravoApplication.HELVETICA_NEUE_REGULAR);

		Picasso.with(this).load(cardObjectLogos.getImage().getUrl()).into(mainImage);

		captionTv.setText(cardObjectLogos.getCaption());
		Logger.d(TAG, "text:: " + cardObjectLogos.getCaption());
		// Shown as 1-based, e.g. currentIndex 2 of 5 photos gives "3 of 5".
		countTv.setText((currentIndex + 1) + " of " + event.getCard().getObject().getPhotos().size());

		titleTv.setText(event.getCard().getObject().getTitle());
		Logger.i(TAG, "buildGalleryCard() End");
	}

	/**
	* 
	* @description setting up OnClickListener
	*/
	View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			// Each share action gets currentIndex so it refers to the photo on screen.
			switch (view.getId()) {
				case R.id.image_fav:
					favorite("Gallery", event, null, (ImageView) view, 1);
					break;

				case R.id.image_facebook:
					facebook("", event, currentIndex);
					break;

				case R.id.image_tweet:
					twitter("", event, currentIndex);
					break;
				case R.id.image_instagram:
					instagram("", event, currentIndex);
					break;
				case R.id.image_mail:
					sendMail("", event, currentIndex);
					break;
				default:
					Logger.d(TAG, "v.getId():" + view.getId());
			}
		}
	};

	@SuppressLint("ClickableViewAccessibility")
	View.OnTouchListener onTouchListener = new View.OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			// Returns whatever the detector reports, so the flipper consumes a touch only when a
			// gesture callback returns true.
			return detector.onTouchEvent(event);
		}
	};

	private void logOmniture() {
		// The section label depends on FavoritesActivity.FAV_TAG, and the last value joins title
		// and 1-based index, e.g. "Title|3" for currentIndex 2. Both slide methods call this after
		// changing currentIndex.
		if (FavoritesActivity.FAV_TAG) {
			Utility.trackOmnitureStateGalleryPhoto(GalleryCardActivity.this, "Gallery Photo Click",
					"Bravo Dish Gallery - Photo", "Event1", "Photo", "My Favorites", event.getCard().getObject().getTitle(),
					"Bravo Dish Gallery - Photo", event.getCard().getObject().getTitle() + "|" + (currentIndex + 1));
		} else {
			Utility.trackOmnitureStateGalleryPhoto(GalleryCardActivity.this, "Gallery Photo Click",
					"Bravo Dish Gallery - Photo", "Event1", "Photo", "The Latest", event.getCard().getObject().getTitle(),
					"Bravo Dish Gallery - Photo", event.getCard().getObject().getTitle() + "|" + (currentIndex + 1));
		}
	}

	/******************** Slide Animation *****************************/
	private void slideRight() {
		Logger.i(TAG, "slideRight() : currentIndex:" + currentIndex);
		// With one photo nothing moves, as in slideLeft.
		if (maxIndex == 0) {
			return;
		}
		// Shows the previous photo, wrapping from the first to the last: with maxIndex 4,
		// currentIndex 0 becomes 4.
		viewFlipper.setInAnimation(slideRightIn);
		viewFlipper.setOutAnimation(slideRightOut);
		View view;

		if (currentIndex == 0) {
			currentIndex = maxIndex;
		} else {
			currentIndex--;
		}
		// Steps the flipper child backwards (0 to 2, 2 to 1, 1 to 0) so the view being refilled is
		// the one showPrevious brings in.
		if (currentView == 0) {
			currentView = 2;
			view = rightView;
		} else {
			if (currentView == 2) {
				currentView = 1;
				view = centerView;
			} else {
				currentView = 0;
				view = leftView;
			}
		}
		/**
		 *  log omniture
		 */
		logOmniture();
		// The target view is filled before the flip, so the incoming child already shows the new
		// photo while it animates.
		buildGalleryCard(event.getCard().getObject().getPhotos().get(currentIndex), view);
		viewFlipper.showPrevious();
	}

	/**
	* @return void
	* @function slideLeft
	*/
	private void slideLeft() {
		Logger.i(TAG, "slideLeft() : currentIndex:" + currentIndex);
		View view;
		// Shows the next photo, wrapping from the last to the first: with maxIndex 4, currentIndex
		// 4 becomes 0.
		if (maxIndex != 0) {
			viewFlipper.setInAnimation(slideLeftIn);
			viewFlipper.setOutAnimation(slideLeftOut);

			if (currentIndex == maxIndex) {
				currentIndex = 0;
			} else {
				currentIndex++;
			}

			// Steps the flipper child forwards (0 to 1, 1 to 2, 2 to 0), mirroring slideRight, so
			// the child refilled here is the one showNext displays.
			if (currentView == 0) {
				currentView = 1;
				view = centerView;
			} else {
				if (currentView == 1) {
					currentView = 2;
					view = rightView;
				} else {
					currentView = 0;
					view = leftView;
				}
			}
			/**
			 *  log omniture
			 */
			logOmniture();

			buildGalleryCard(event.getCard().getObject().getPhotos().get(currentIndex), view);

			viewFlipper.showNext();
		}
	}

	/**
	 * 
	 * @class MyGestureDetector
	 * @description Scroll left/right gesture detect
	 * 
	 */
	public class MyGestureDetector extends GestureDetector.SimpleOnGestureListener {

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
			Logger.d(TAG, "onFling");
			try {

				// With a single photo the fling is consumed without moving anything.
				if (maxIndex == 0) {
					return true;
				}

				// Mostly vertical drags are not treated as swipes: a drift over 250 px returns
				// false.
				if (Math.abs(e1.getY() - e2.getY()) > SWIPE_MAX_OFF_PATH) {
					return false;
				}

				// right to left swipe
				if (e1.getX() - e2.getX() > SWIPE_MIN_DISTANCE && Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
					slideLeft();
				} else if (e2.getX() - e1.getX() > SWIPE_MIN_DISTANCE && Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
					// left to right swipe
					slideRight();
				}
			} catch (Exception e) {
				// Any exception during a fling is printed and the event is still reported as
				// handled.
				e.printStackTrace();
			}
			Logger.i(TAG, "current index " + currentIndex);
			return true;
		}

		@Override
		public boolean onSingleTapUp(MotionEvent event) {
			Logger.d(TAG, "onSingleTapUp: " + event.toString());
			// Toggles the bottom banner; its visibility is only updated by the animation listeners
			// when each animation ends.
			if (bottm_bnr.getVisibility() == View.VISIBLE) {
				bottm_bnr.startAnimation(slideDown_out_ani);
			} else {
				bottm_bnr.startAnimation(slideUp_in_ani);
			}
			return true;
		}

		@Override
		public boolean onDown(MotionEvent e) {
			Logger.i(TAG, "onDown");
			// Consuming the down event keeps the later events of the gesture coming to this view,
			// which onFling and onSingleTapUp depend on.
			return true;
		}

	}

}
