/*
 * Shows an image card from the "event" argument, with a share bar and a swipe gesture that closes
 * the card. The card is built in onActivityCreated, once the view exists and the event has been
 * read. Taps on the favourite and share icons pass the event to methods of the host BaseActivity.
 * A right-to-left fling on the card closes it through the host activity.
 */
package com.veldato.bravo.bravodish.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.veldato.bravo.bravodish.BaseActivity;
import com.veldato.bravo.bravodish.BravoApplication;
import com.veldato.bravo.bravodish.FavoritesActivity;
import com.veldato.bravo.bravodish.MainFeedActivity;
import com.veldato.bravo.bravodish.R;
import com.veldato.bravo.bravodish.holder.Event;
import com.veldato.bravo.bravodish.utils.Logger;
import com.squareup.picasso.Picasso;

public class QuoteCardsFragment extends Fragment {

	private final String TAG = getClass().getSimpleName();
	private Event event;
	/**
	 * Created in onCreate and used by onTouchListener; only flings have an effect through
	 * MyGestureDetector.
	 */
	private GestureDetector gDetector;

	public QuoteCardsFragment() {

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setHasOptionsMenu(true);
		gDetector = new GestureDetector(getActivity(), new MyGestureDetector());
	}

	/**
	 * Displays Quote Card layout on the basis of event
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		Logger.i(TAG, "onCreateView()");
		return inflater.inflate(R.layout.fragment_card_quote, container,
				false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Needs an arguments Bundle; the event read from it may be null, which buildQuoteCard
		// checks.
		event = (Event) getArguments().getSerializable("event");
		buildQuoteCard();
	}

	/**
	 * Displays ActionBar on top.
	 */
	@SuppressLint({ "InflateParams", "NewApi" })
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		Logger.i(TAG, "onCreateOptionsMenu");
		super.onCreateOptionsMenu(menu, inflater);
		// Same custom action bar as the map card, but the title keeps the text from the layout.
		ViewGroup actionBarLayout = (ViewGroup) LayoutInflater.from(
				getActivity()).inflate(R.layout.action_bar_cards, null);
		getActivity().setTitle(
				getResources().getString(R.string.hub_the_latest));
		getActivity().getActionBar().setCustomView(actionBarLayout);

		ImageView hubImageView;
		hubImageView = (ImageView) actionBarLayout.findViewById(R.id.back);
		hubImageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Any host that is not FavoritesActivity is cast to MainFeedActivity, so other
				// hosts would fail here.
				if (getActivity() instanceof FavoritesActivity) {
					((FavoritesActivity) getActivity()).removeFragment();
				} else {
					((MainFeedActivity) getActivity()).removeFragment();
				}
			}
		});

		TextView title = (TextView) actionBarLayout
				.findViewById(R.id.scr_ttl_txt);
		title.setTextSize(15);
		title.setTypeface(BravoApplication.INTERSATE_BOLD);

	}

	/**
	 * Loads the quote card image from the Event object and wires the share
	 * buttons and the swipe gesture.
	 */

	private void buildQuoteCard() {
		Logger.i(TAG, "buildQuoteCard()");
		// Needs getView(), so it must run after onCreateView, as it does from onActivityCreated.
		ImageView imageView = (ImageView) getView().findViewById(
				R.id.quoteCardbg);
		if (event != null && event.getCard() != null
				&& event.getCard().getObject() != null) {
			String url = event.getCard().getObject().getImage().getUrl();
			// Picasso loads the image into the view; the URL comes from the card object's image.
			Picasso.with(getActivity()).load(url).into(imageView);
		} else {
			Logger.w(TAG, "event IS NULL");
		}
		// Touches on this view go to the gesture detector, which is how a swipe closes the card.
		getView().findViewById(R.id.outr_mst_vw).setOnTouchListener(
				onTouchListener);

		View shareBar = getView().findViewById(R.id.bottom_share_layout);
		ImageView favView = (ImageView) shareBar.findViewById(R.id.image_fav);
		favView.setOnClickListener(clickListener);
		// A yellow icon marks a favourite event; a null event shows the grey icon.
		if (event != null && event.isFavorite()) {
			favView.setImageResource(R.drawable.ic_fav_yellow);
		} else {
			favView.setImageResource(R.drawable.selector_fav_btn_gray);
		}
		shareBar.findViewById(R.id.image_fav)
				.setOnClickListener(clickListener);
		shareBar.findViewById(R.id.image_facebook)
				.setOnClickListener(clickListener);
		shareBar.findViewById(R.id.image_tweet)
				.setOnClickListener(clickListener);
		shareBar.findViewById(R.id.image_instagram)
				.setOnClickListener(clickListener);
		shareBar.findViewById(R.id.image_mail)
				.setOnClickListener(clickListener);
	}

	View.OnTouchListener onTouchListener = new View.OnTouchListener() {
		@SuppressLint("ClickableViewAccessibility")
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			// Returns the detector's result, so the view consumes a touch only when the detector
			// handles it.
			return gDetector.onTouchEvent(event);
		}
	};

	View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Each case passes the current event to the matching host method, so the host must be
			// a BaseActivity.
			switch (v.getId()) {
			case R.id.image_fav:
				((BaseActivity) getActivity()).favorite("Meme", event, null,
						(ImageView) v, 2);
				break;
			case R.id.image_facebook:
				((BaseActivity) getActivity()).facebook("", event, -1);
				break;
			case R.id.image_tweet:
				((BaseActivity) getActivity()).twitter("", event, -1);
				break;
			case R.id.image_instagram:
				((BaseActivity) getActivity()).instagram("", event, -1);
				break;
			case R.id.image_mail:
				((BaseActivity) getActivity()).sendMail("", event, -1);
				break;

			default:
				Logger.d(TAG, "v.getId():" + v.getId());
				break;
			}
		}
	};

	/**
	 * Detects a right-to-left swipe and closes the card. Ignores gestures
	 * that move too far up or down.
	 */
	public class MyGestureDetector extends GestureDetector.SimpleOnGestureListener {

		/**
		 * A fling closes the card if it moves more than 10 px leftward at over 100 px/s
		 * horizontally and drifts no more than 450 px vertically. For example, x from 300 to 250
		 * with velocityX -600 and a 100 px drift closes it.
		 */
		private static final int SWIPE_MIN_DISTANCE = 10;
		private static final int SWIPE_MAX_OFF_PATH = 450;
		private static final int SWIPE_THRESHOLD_VELOCITY = 100;

		@Override
		public boolean onDown(MotionEvent e) {
			// Returning true on down is needed for the detector to report the fling that follows.
			return true;
		}

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
				float velocityY) {
			try {
				// A mostly vertical gesture returns false and is not treated as a swipe.
				if (Math.abs(e1.getY() - e2.getY()) > SWIPE_MAX_OFF_PATH) {
					return false;
				}

				// right to left swipe
				if (e1.getX() - e2.getX() > SWIPE_MIN_DISTANCE
						&& Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
					onSwipeLeft();

				} else if (e2.getX() - e1.getX() > SWIPE_MIN_DISTANCE) {
					// a left to right swipe does nothing
					if (Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
					}

				}
			} catch (Exception e) {
				// Any exception in the checks is only printed, and the fling is still reported as
				// handled.
				e.printStackTrace();
			}
			return true;
		}

		private void onSwipeLeft() {
			// Closes the card through the same host method as the back arrow.
			if (getActivity() instanceof FavoritesActivity) {
				((FavoritesActivity) getActivity()).removeFragment();
			} else {
				((MainFeedActivity) getActivity()).removeFragment();
			}
		}

	}
}
