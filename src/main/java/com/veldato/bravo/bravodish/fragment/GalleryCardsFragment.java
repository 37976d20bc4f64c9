/*
 * Pages through the photos of one gallery Event inside a three-child ViewFlipper, reusing the
 * left, center and right pages in rotation instead of building one view per photo. onCreateView
 * prepares the animations and the gesture detector. onActivityCreated then takes the event and
 * index from the arguments or saved state, fills the first page, and wires up the arrows, touch
 * handling, optional ad and share bar. Arrow clicks and flings both end in slideLeft or
 * slideRight, which move currentIndex with wrap-around, fill the page about to appear through
 * buildGalleryCard, and then flip. The event and the index live in static fields, so the share and
 * favorite handlers act on whichever photo is showing.
 */
package com.veldato.bravo.bravodish.fragment;

import android.annotation.SuppressLint;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.GestureDetector;
import android.view.GestureDetector.SimpleOnGestureListener;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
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
import com.veldato.bravo.bravodish.BaseActivity;
import com.veldato.bravo.bravodish.BravoApplication;
import com.veldato.bravo.bravodish.FavoritesActivity;
import com.veldato.bravo.bravodish.MainFeedActivity;
import com.veldato.bravo.bravodish.R;
import com.veldato.bravo.bravodish.holder.CardObjectLogos;
import com.veldato.bravo.bravodish.holder.Event;
import com.veldato.bravo.bravodish.utils.Logger;
import com.veldato.bravo.bravodish.utils.StoreDetails;
import com.veldato.bravo.bravodish.utils.Utility;
import com.squareup.picasso.Picasso;

/**
 * GalleryCardsFragment shows the photos of the assigned gallery event one at a
 * time, with swipe and arrow navigation and a share bar.
 * 
 */
public class GalleryCardsFragment extends Fragment {

	private final String TAG = getClass().getSimpleName();
	/**
	 * Static, so every instance of this fragment shares the one event; onActivityCreated
	 * overwrites it each time a gallery is shown, and the share handlers read it from here.
	 */
	public static Event event;
	public static int position;
	private ViewFlipper viewFlipper;
	/**
	 * Index into the event's photo list. The value -1 means "not set yet", and onActivityCreated
	 * turns it into 0. Although it is static, a fresh start of a gallery sets it again, so an
	 * earlier gallery's value is not reused.
	 */
	public static int currentIndex = -1;
	/**
	 * Last valid photo index, which is the photo count minus one; 0 means a single photo, and
	 * every paging path then returns without moving.
	 */
	private int maxIndex = 0;
	private View leftView, centerView, rightView;
	/**
	 * Which of the three pages the flipper shows: 0 for leftView, 1 for centerView, 2 for
	 * rightView. It starts at 0 because the first photo is built into leftView.
	 */
	private int currentView = 0;
	private Animation slideLeftIn, slideLeftOut, slideRightIn, slideRightOut;
	private LinearLayout bottm_bnr;
	/**
	 * Fling thresholds: distances are in pixels, as MotionEvent coordinates are, and the velocity
	 * is in pixels per second, as onFling reports it.
	 */
	private static final int SWIPE_MIN_DISTANCE = 50;
	private static final int SWIPE_MAX_OFF_PATH = 250;
	private static final int SWIPE_THRESHOLD_VELOCITY = 600;
	private GestureDetector detector;
	private Animation slideUp_in_ani;
	private Animation slideDown_out_ani;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setHasOptionsMenu(true);
		// Lets the gallery rotate with the device; the action-bar back button sets portrait again
		// before leaving when the host is not FavoritesActivity.
		getActivity().setRequestedOrientation(
				ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		Logger.i(TAG, "onCreateView()");
		// Animations and the detector are created here, before onActivityCreated runs, because the
		// listeners attached there and the touch handler use them.
		slideLeftIn = AnimationUtils.loadAnimation(getActivity(),
				R.anim.slide_left_in);
		slideLeftOut = AnimationUtils.loadAnimation(getActivity(),
				R.anim.slide_left_out);
		slideRightIn = AnimationUtils.loadAnimation(getActivity(),
				R.anim.slide_right_in);
		slideRightOut = AnimationUtils.loadAnimation(getActivity(),
				R.anim.slide_right_out);
		slideUp_in_ani = AnimationUtils.loadAnimation(
				getActivity(), R.anim.slide_up_in_bottom);

		slideDown_out_ani = AnimationUtils.loadAnimation(
				getActivity(), R.anim.slide_down_out_bottom);

		this.setHasOptionsMenu(true);
		detector = new GestureDetector(getActivity(),
				new MyGestureDetector());
		return inflater.inflate(R.layout.fragment_card_gallery, container,
				false);
	}

	@SuppressLint("NewApi")
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		Logger.i(TAG, "onActivityCreated()");
		// A fresh start reads from the arguments and begins at the first photo. A restore also
		// brings back currentIndex, so the same photo is shown again.
		if (savedInstanceState == null) {
			event = (Event) getArguments().getSerializable("event");
			position = getArguments().getInt("position");
			currentIndex = -1;

		} else {
			event = (Event) savedInstanceState
					.getSerializable("event");
			position = savedInstanceState.getInt("position");
			currentIndex = savedInstanceState.getInt("currentIndex");
		}

		bottm_bnr = (LinearLayout) getView().findViewById(
				R.id.bottm_bnr);

		if (event != null) {
			// Example: five photos give maxIndex 4, so valid indexes run from 0 to 4.
			maxIndex = event.getCard().getObject().getPhotos().size() - 1;

			if (currentIndex < 0) {
				currentIndex = 0;

			}
			leftView = getView().findViewById(R.id.left);
			centerView = getView().findViewById(R.id.center);
			rightView = getView().findViewById(R.id.right);

			/*
			 * Inflate ads if available .
			 */
			final RelativeLayout ads = (RelativeLayout) getView().findViewById(
					R.id.ad_layout);

			// The ad container may be absent from the layout, and an ad is only added when the
			// card object carries one; otherwise the container is hidden.
			if (ads != null) {
				if (event.getCard().getObject().getAd() != null) {
					ads.setVisibility(View.VISIBLE);
					final AdView ad = new AdView(getActivity());
					ad.setAdListener(new AdListener() {
						@Override
						public void onAdLoaded() {

							// The container becomes clickable only once an ad has loaded.
							ads.setClickable(true);
						}
					});

					final AdRequest adRequest = new AdRequest.Builder().build();
					final AdSize customAdSize = new AdSize(120, 60);
					ad.setAdSize(customAdSize);

					String adUnitID = StoreDetails.getadURL(getActivity());

					// The unit id is set only when the store details provide one.
					if (adUnitID != null) {
						ad.setAdUnitId(adUnitID);
					}
					ad.loadAd(adRequest);
					ads.addView(ad);

				} else {
					ads.setVisibility(View.GONE);
				}
			}
			// The first photo goes into leftView to match currentView starting at 0.
			buildGalleryCard(event.getCard()
					.getObject().getPhotos().get(currentIndex), leftView);
			
			viewFlipper = (ViewFlipper) getView().findViewById(
					R.id.flipper);
			viewFlipper.setMeasureAllChildren(false);

			// Touches on the flipper feed the gesture detector, which turns flings into page
			// changes and single taps into banner toggles.
			viewFlipper.setOnTouchListener(onTouchListener);

			getView().findViewById(R.id.leftarrow_image)
					.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							// The left arrow goes back one photo and the right arrow forward one,
							// the same paths a fling takes.
							slideRight();
						}
					});
			getView().findViewById(R.id.rightarrow_image)
					.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							slideLeft();
						}
					});

		} else {
			Logger.w(TAG, "event IS NULL");
		}

		final View shareBar = getView()
				.findViewById(R.id.bottom_share_layout);
		final ImageView favView = (ImageView) shareBar
				.findViewById(R.id.image_fav);
		// The tap is handled through clickListener; the icon starts yellow only when the event is
		// already a favorite.
		favView.setOnClickListener(clickListener);
		if (event != null && event.isFavorite()) {
			favView.setImageResource(R.drawable.ic_fav_yellow);
		} else {
			favView.setImageResource(R.drawable.selector_fav_btn_white);
		}

		shareBar.findViewById(R.id.image_facebook)
				.setOnClickListener(clickListener);
		shareBar.findViewById(R.id.image_tweet)
				.setOnClickListener(clickListener);
		shareBar.findViewById(R.id.image_instagram)
				.setOnClickListener(clickListener);
		shareBar.findViewById(R.id.image_mail)
				.setOnClickListener(clickListener);
		// The banner's visibility is switched in these end callbacks, so onSingleTapUp reads the
		// state left by the last finished animation.
		slideUp_in_ani
				.setAnimationListener(new AnimationListener() {
					@Override
					public void onAnimationStart(Animation animation) {

					}

					@Override
					public void onAnimationRepeat(Animation animation) {

					}

					@Override
					public void onAnimationEnd(Animation animation) {
						bottm_bnr.setVisibility(View.VISIBLE);
					}
				});

		slideDown_out_ani
				.setAnimationListener(new AnimationListener() {
					@Override
					public void onAnimationStart(Animation animation) {

					}

					@Override
					public void onAnimationRepeat(Animation animation) {

					}

					@Override
					public void onAnimationEnd(Animation animation) {
						bottm_bnr.setVisibility(View.GONE);
					}
				});
	}

	@SuppressLint({ "InflateParams", "NewApi" })
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {

		Logger.i(TAG, "onCreateOptionsMenu");
		super.onCreateOptionsMenu(menu, inflater);
		// A custom action-bar layout is set, and its back image removes this fragment through the
		// host activity.
		final ViewGroup actionBarLayout = (ViewGroup) LayoutInflater
				.from(getActivity())
				.inflate(R.layout.action_bar_cards, null);
		getActivity().setTitle(
				getResources().getString(R.string.hub_the_latest));
		getActivity().getActionBar().setCustomView(actionBarLayout);

		final ImageView hubImageView = (ImageView) actionBarLayout
				.findViewById(R.id.back);
		hubImageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The host is chosen by type: FavoritesActivity gets its own removeFragment, and
				// any other host is cast to MainFeedActivity and first put back into sensor
				// portrait, undoing the full-sensor setting from onCreate.
				if (getActivity() instanceof FavoritesActivity) {
					((FavoritesActivity) getActivity()).removeFragment();
				} else {
					getActivity().setRequestedOrientation(
							ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
					((MainFeedActivity) getActivity())
							.removeFragment();
				}
			}
		});

		final TextView title = (TextView) actionBarLayout
				.findViewById(R.id.scr_ttl_txt);
		title.setTextSize(15);
		title.setTypeface(BravoApplication.INTERSATE_BOLD);

	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		return super.onOptionsItemSelected(item);
	}

	/*
	 * Save state
	 */
	@Override
	public void onSaveInstanceState(Bundle icicle) {
		Logger.i(TAG, "onSaveInstanceState()");
		// State is written only while the fragment tagged MainFeedFragment.FRAGMENT_TAG is found
		// and visible; otherwise neither the superclass state nor these keys are saved.
		Fragment fragmentTemp = getActivity().getSupportFragmentManager()
				.findFragmentByTag(MainFeedFragment.FRAGMENT_TAG);

		if (fragmentTemp != null && fragmentTemp.isVisible()) {
			super.onSaveInstanceState(icicle);
			icicle.putSerializable("event", event);
			// The position is taken from the arguments rather than from the static field.
			icicle.putInt("position", getArguments().getInt("position"));
			icicle.putInt("currentIndex", currentIndex);
		} else {
			Logger.w(TAG, "onSaveInstanceState()");
		}
	}

	/*
	 * Build gallery card.
	 */
	private void buildGalleryCard(CardObjectLogos cardObjectLogos, View page) {
		Logger.i(TAG, "buildGalleryCard()");
		// The image view is looked up inside the given page, but the count, title and caption
		// views come from the fragment root, so they are shared and rewritten on every page
		// change.
		final ImageView gallery_bckgrd_imvw = (ImageView) page
				.findViewById(R.id.gallery_bckgrd_imvw);

		final TextView countTv = (TextView) getView().findViewById(
				R.id.gallery_count);

		final TextView titleTv = (TextView) getView().findViewById(
				R.id.headline);

		final TextView captionTv = (TextView) getView().findViewById(
				R.id.message);
		
		countTv.setTypeface(BravoApplication.HELVETICA_NEUE_REGULAR);
		titleTv.setTypeface(BravoApplication.SOHOPRO_LIGHT);
		captionTv.setTypeface(BravoApplication.HELVETICA_NEUE_REGULAR);

		// Picasso loads the photo asynchronously into this page's background image.
		Picasso.with(getActivity()).load(cardObjectLogos.getImage().getUrl())
				.into(gallery_bckgrd_imvw);

		captionTv.setText(cardObjectLogos.getCaption());

		// currentIndex must already point at the new photo; for example, index 0 of five photos
		// reads 1 of 5.
		countTv.setText((currentIndex + 1) + " of "
				+ event.getCard().getObject().getPhotos().size());

		titleTv.setText(event.getCard().getObject().getTitle());

		Logger.i(TAG, "buildGalleryCard() End");

		// Every build, including the first display, sends one tracking call; the section label is
		// My Favorites when FavoritesActivity.FAV_TAG is set, and The Latest otherwise.
		if (FavoritesActivity.FAV_TAG) {

			Utility.trackOmnitureState(getActivity(),
					"Gallery Photo Click",
					"Bravo Dish Gallery - Photo",
					"Event1", "Photo",
					"My Favorites",
					event.getCard().getObject().getTitle(),
					"Bravo Dish Gallery - Photo");

		} else {
			Utility.trackOmnitureState(getActivity(),
					"Gallery Photo Click",
					"Bravo Dish Gallery - Photo",
					"Event1", "Photo",
					"The Latest",
					event.getCard().getObject().getTitle(),
					"Bravo Dish Gallery - Photo");

		}
	}

	OnTouchListener onTouchListener = new OnTouchListener() {

		@SuppressLint("ClickableViewAccessibility")
		@Override
		public boolean onTouch(View v, MotionEvent event) {

			// The detector's result decides whether the flipper consumes the touch.
			return detector.onTouchEvent(event);
		}
	};

	/*
	 * Swipe right
	 */
	private void slideRight() {
		Logger.i(TAG, "slideRight() : currentIndex:" + currentIndex);
		// With one photo, backward paging does nothing either.
		if (maxIndex == 0) {
			return;
		}

		// Backward paging uses the right-slide animations and the reverse page cycle 0, 2, 1, so
		// the page filled here is the one showPrevious brings in.
		viewFlipper.setInAnimation(slideRightIn);
		viewFlipper.setOutAnimation(slideRightOut);

		// Wraps from the first photo to the last: with five photos, index 0 becomes 4 and the
		// count reads 5 of 5.
		if (currentIndex == 0) {
			currentIndex = maxIndex;
		} else {
			currentIndex--;
		}

		View view = null;

		if (currentView == 0) {
			currentView = 2;
			view = rightView;
		} else if (currentView == 2) {
			currentView = 1;
			view = centerView;
		} else {
			currentView = 0;
			view = leftView;
		}
		buildGalleryCard(event.getCard()
				.getObject().getPhotos().get(currentIndex), view);

		viewFlipper.showPrevious();
	}

	/*
	 * Swipe Left
	 */
	private void slideLeft() {
		Logger.i(TAG, "slideLeft() : currentIndex:" + currentIndex);
		if (maxIndex != 0) {
			// Forward paging cycles the pages 0, 1, 2 and fills the incoming page before showNext,
			// so that page never appears with an old photo.
			viewFlipper.setInAnimation(slideLeftIn);
			viewFlipper.setOutAnimation(slideLeftOut);

			// Wraps from the last photo to the first: with five photos, index 4 becomes 0 and the
			// count reads 1 of 5.
			if (currentIndex == maxIndex) {
				currentIndex = 0;
			} else {
				currentIndex++;
			}

			View view = null;
			if (currentView == 0) {
				currentView = 1;
				view = centerView;

			} else if (currentView == 1) {
				currentView = 2;
				view = rightView;

			} else {
				currentView = 0;
				view = leftView;

			}
			buildGalleryCard(event
					.getCard().getObject().getPhotos()
					.get(currentIndex), view);
			viewFlipper.showNext();
		}

	}

	/*
	 * Gesture detector class
	 */
	public class MyGestureDetector extends SimpleOnGestureListener {

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2,
				float velocityX, float velocityY) {

			// Returns true in every case except a vertical drift, even after an error, which is
			// caught and printed.
			boolean returnValue = true;
			try {
				if (maxIndex == 0) {
					return returnValue;
				}
				// A fling drifting more than 250 pixels vertically is not treated as a swipe.
				if (Math.abs(e1.getY() - e2.getY()) > SWIPE_MAX_OFF_PATH) {
					return false;
				}
				// right to left swipe
				else if (e1.getX() - e2.getX() > SWIPE_MIN_DISTANCE
						&& Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
					// Example: a start at x 400, an end at x 300 and a velocity of -900 cover 100
					// pixels leftward at more than 600 per second, so the next photo is shown.
					slideLeft();
				}

				// left to right swipe
				else if (e2.getX() - e1.getX() > SWIPE_MIN_DISTANCE
						&& Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
					// A rightward fling past the same limits goes to the previous photo.
					slideRight();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			Logger.i(TAG, "current index " + currentIndex);
			return returnValue;
		}

		@Override
		public boolean onDown(MotionEvent e) {
			// Without true here the detector would report the down event as unhandled, and the
			// flipper would not receive the moves and release that make up a fling or a tap.
			Logger.i(TAG, "onDown");
			return true;
		}

		// a single tap shows or hides the bottom banner
		@Override
		public boolean onSingleTapUp(MotionEvent e) {

			// Sliding out a visible banner hides it, and any other state slides it in.
			if (bottm_bnr.getVisibility() == View.VISIBLE) {

				bottm_bnr.startAnimation(slideDown_out_ani);
			} else {
				bottm_bnr.startAnimation(slideUp_in_ani);
			}

			return true;
		}
	}

	OnClickListener clickListener = new OnClickListener() {

		@Override
		public void onClick(View view) {

			// Each share target receives the event and currentIndex, so it acts on the photo now
			// shown; the host activity must be a BaseActivity for these casts.
			switch (view.getId()) {

			case R.id.image_facebook:
				((BaseActivity) getActivity()).facebook("",
						event, currentIndex);
				break;

			case R.id.image_tweet:
				((BaseActivity) getActivity()).twitter("",
						event, currentIndex);
				break;

			case R.id.image_instagram:
				((BaseActivity) getActivity()).instagram("",
						event, currentIndex);
				break;
			case R.id.image_mail:
				((BaseActivity) getActivity()).sendMail("",
						event, currentIndex);
				break;

			case R.id.image_fav:

				((BaseActivity) getActivity()).favorite("Gallery",
						event, null, (ImageView) view,1);

				break;

			default:
				break;
			}

		}

	};

}
