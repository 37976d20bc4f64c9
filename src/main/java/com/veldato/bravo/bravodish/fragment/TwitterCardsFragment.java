/*
 * Shows one Event as a card, with a favorite toggle and share icons whose taps go to the hosting
 * BaseActivity, and closes the card on a right-to-left fling or a tap on the action bar back icon.
 * onCreateView creates the gesture detector, asks for an options menu and inflates the layout.
 * onActivityCreated then calls buildTwitterCard, which reads the "event" argument and attaches the
 * listeners. Touches on the outer view pass through onTouchListener to gDetector and then to
 * MyGestureDetector.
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

public class TwitterCardsFragment extends Fragment {
	private final String TAG = getClass().getSimpleName();
	/**
	 * Created in onCreateView; the touch listener that uses it is attached only later in
	 * buildTwitterCard, so it is set before any touch is forwarded.
	 */
	private GestureDetector gDetector;
	/**
	 * Set from the fragment arguments in buildTwitterCard and handed to every favorite and share
	 * action in the click listener.
	 */
	private Event event;
	View.OnTouchListener onTouchListener = new View.OnTouchListener() {
		@Override
		@SuppressLint("ClickableViewAccessibility")
		public boolean onTouch(View v, MotionEvent event) {
			Logger.d(TAG, "onTouch");
			// Because MyGestureDetector.onDown returns true, the detector claims the down event,
			// so the later move and up events reach onFling.
			return gDetector.onTouchEvent(event);
		}
	};
	View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View view) {
			switch (view.getId()) {
			case R.id.image_fav:
				((BaseActivity) getActivity()).favorite("Twitter", event, null, (ImageView) view, 1);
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
				Logger.d(TAG, "v.getId():" + view.getId());
			}
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		Logger.i(TAG, "onCreateView()");		
		// Gestures go to the inner MyGestureDetector, which can close this card.
		gDetector = new GestureDetector(getActivity(), new MyGestureDetector());
		// Makes the host call onCreateOptionsMenu, where the custom action bar is installed.
		setHasOptionsMenu(true);
		return inflater.inflate(R.layout.fragment_card_vine, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		Logger.i(TAG, "onActivityCreated()");
		// Runs here and not in onCreateView because it calls getView(), which is null until
		// onCreateView has returned.
		buildTwitterCard();
	}
	
	@Override
	@SuppressLint({ "InflateParams", "NewApi" })
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		Logger.i(TAG, "onCreateOptionsMenu");
		super.onCreateOptionsMenu(menu, inflater);
		// Inflated with a null parent because it is handed to setCustomView rather than attached
		// to a view group.
		final ViewGroup actionBarLayout = (ViewGroup) LayoutInflater.from(getActivity()).inflate(R.layout.action_bar_cards, null);
		getActivity().setTitle(getResources().getString(R.string.hub_the_latest));
		getActivity().getActionBar().setCustomView(actionBarLayout);
		ImageView hubImageView = (ImageView) actionBarLayout.findViewById(R.id.back);
		hubImageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
						
				// The host must be FavoritesActivity or MainFeedActivity; any other activity fails
				// the cast in the else branch.
				if (getActivity() instanceof FavoritesActivity)
					((FavoritesActivity)getActivity()).removeFragment();
				else
					((MainFeedActivity)getActivity()).removeFragment();
			}
		});
		TextView title = (TextView) actionBarLayout.findViewById(R.id.scr_ttl_txt);
		title.setTextSize(15);
		title.setTypeface(BravoApplication.INTERSATE_BOLD);
	}

	private void buildTwitterCard() {
		Logger.i(TAG, "buildTwitterCard()");
		// The "event" argument must be present; isFavorite is called on it without a null check.
		event = (Event) getArguments().getSerializable("event");		
		View root = getView();
		root.findViewById(R.id.outr_mst_vw).setOnTouchListener(onTouchListener);
		final View shareBar = root.findViewById(R.id.bottom_share_icons);
		final ImageView favView = (ImageView) shareBar.findViewById(R.id.image_fav);
		favView.setOnClickListener(clickListener);
		
		// A favorited event starts with the yellow icon, any other with the white selector.
		if (event.isFavorite()) {
			favView.setImageResource(R.drawable.ic_fav_yellow);
		} else {
			favView.setImageResource(R.drawable.selector_fav_btn_white);
		}
		shareBar.findViewById(R.id.image_fav).setOnClickListener(clickListener);
		shareBar.findViewById(R.id.image_facebook).setOnClickListener(clickListener);
		shareBar.findViewById(R.id.image_tweet).setOnClickListener(clickListener);
		shareBar.findViewById(R.id.image_instagram).setOnClickListener(clickListener);
		shareBar.findViewById(R.id.image_mail).setOnClickListener(clickListener);
	}

	public class MyGestureDetector extends GestureDetector.SimpleOnGestureListener {

		@Override
		public boolean onDown(MotionEvent e) {
			Logger.i(TAG, "onDown");
			return true;
		}

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
			Logger.d(TAG, "onFling");
			try {
				// Rejects mostly vertical flings: going from y=100 to y=700 drifts 600, which is
				// over 450, so false is returned and nothing happens.
				if (Math.abs(e1.getY() - e2.getY()) > 450)
					return false;
				// right to left swipe
				if (e1.getX() - e2.getX() > 10 && Math.abs(velocityX) > 100) {
					onSwipeLeft();
				}  // left to right swipe: no action
				else if (e2.getX() - e1.getX() > 10) {
				}
			} catch (Exception e) {
				// Any exception is only printed, and the fling is still reported as handled.
				e.printStackTrace();
			}
			// Returns true even when neither direction matched.
			return true;
		}

		/**
		 * Does the same as the back icon: asks whichever of the two host activities is present to
		 * remove this fragment.
		 */
		private void onSwipeLeft() {
			if (getActivity() instanceof FavoritesActivity)
				((FavoritesActivity)getActivity()).removeFragment();
			else
				((MainFeedActivity)getActivity()).removeFragment();
		}
	}
}
