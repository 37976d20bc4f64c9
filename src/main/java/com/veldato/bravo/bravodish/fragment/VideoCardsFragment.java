/*
 * Shows a video card for an Event passed under the "event" argument: onActivityCreated copies the
 * caption, title, subtitle, thumbnail URL and source system id from the event's card object into
 * fields, then buildVideoCard puts them on screen. The thumbnail loads through Picasso, and the
 * play button opens VideoActivity with the system id and title when a network is available, or
 * shows an error dialog when it is not. The share icons and favorite toggle go to the hosting
 * BaseActivity, and a right-to-left fling or the back icon removes the card.
 */
package com.veldato.bravo.bravodish.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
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
import com.veldato.bravo.bravodish.VideoActivity;
import com.veldato.bravo.bravodish.holder.Event;
import com.veldato.bravo.bravodish.utils.Logger;
import com.veldato.bravo.bravodish.utils.Utility;
import com.squareup.picasso.Picasso;

public class VideoCardsFragment extends Fragment {
	private final String TAG = getClass().getSimpleName();

	private Event event;
	private GestureDetector gDetector;
	/**
	 * The text fields start empty, so a card without an object shows blank text; the getters can
	 * still overwrite them with whatever they return.
	 */
	private String caption = "";
	private String title = "";
	private String subtitle = "";
	/**
	 * Stays empty unless the whole video, image and URL chain is non-null; buildVideoCard skips
	 * the image load when it is empty.
	 */
	private String url = "";
	/**
	 * Copied whenever a video exists, even if its id is null, and sent to VideoActivity as the
	 * "systemid" extra.
	 */
	private String systemid = "";
	/**
	 * The activity captured in onActivityCreated; the play button builds and starts its intent
	 * from it.
	 */
	private Context context = null;

	View.OnTouchListener onTouchListener = new View.OnTouchListener() {
		@SuppressLint("ClickableViewAccessibility")
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			// Forwards the touch to the detector; MyGestureDetector.onDown returning true lets the
			// fling events reach onFling.
			return gDetector.onTouchEvent(event);
		}
	};

	View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View view) {
			switch (view.getId()) {
			case R.id.image_fav:
				((BaseActivity) getActivity()).favorite("Video", event, null, (ImageView) view, 1);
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
		setHasOptionsMenu(true);
		gDetector = new GestureDetector(getActivity(), new MyGestureDetector());
		return inflater.inflate(R.layout.fragment_card_video, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		Logger.i(TAG, "onActivityCreated()");

		event = (Event) getArguments().getSerializable("event");
		context = getActivity();

		// Each level of the card chain is checked before it is read, so a missing card or object
		// keeps every field at its empty default.
		if (event != null && event.getCard() != null && event.getCard().getObject() != null) {

			caption = event.getCard().getObject().getCaption();
			title = event.getCard().getObject().getTitle();
			subtitle = event.getCard().getObject().getSubtitle();
			// The URL is taken only when the video, its image and the image URL are all non-null.
			if (event.getCard().getObject().getVideo() != null && event.getCard().getObject().getVideo().getImage() != null
					&& event.getCard().getObject().getVideo().getImage().getUrl() != null) {

				url = event.getCard().getObject().getVideo().getImage().getUrl();
			}
			if (event.getCard().getObject().getVideo() != null) {
				systemid = event.getCard().getObject().getVideo().getSourceSystemId();
			}
		}

		// Called after the fields are filled, because buildVideoCard reads them.
		buildVideoCard();
	}
	
	@Override
	@SuppressLint({ "InflateParams", "NewApi" })
	public void onCreateOptionsMenu(Menu menu,MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
		final ViewGroup actionBarLayout = (ViewGroup) LayoutInflater.from(getActivity()).inflate(R.layout.action_bar_cards, null);
		getActivity().setTitle(getResources().getString(R.string.hub_the_latest));
		getActivity().getActionBar().setCustomView(actionBarLayout);
		ImageView hubImageView = (ImageView) actionBarLayout.findViewById(R.id.back);

		hubImageView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				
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

	private void buildVideoCard() {
		Logger.i(TAG, "buildVideoCard()");

		View root = getView();
		// Touches on the video layout drive the fling-to-close detector.
		root.findViewById(R.id.video_lyt_id).setOnTouchListener(onTouchListener);

		ImageView backgroundImage = (ImageView) root.findViewById(R.id.videoCardBackground);
		
		// A null or empty URL skips loading, so the background keeps whatever the layout sets.
		if (url != null && url.length() > 0) {
			// Picasso shows ic_loading while the image loads asynchronously, then puts the image
			// into the background view.
			Picasso.with(getActivity()).load(url)
					.placeholder(R.drawable.ic_loading).into(backgroundImage);
		}

		ImageView playButton = (ImageView) root.findViewById(R.id.playButton);
		playButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Network is checked at tap time, not when the card is built.
				if (Utility.isNetworkAvailable(getActivity())) {
					// Uses the title and systemid fields as they stand when the button is tapped.
					Intent intent = new Intent(context, VideoActivity.class);
					intent.putExtra("systemid", systemid);
					intent.putExtra("title", title);
					context.startActivity(intent);

				} else {
					Utility.createDialog(getActivity(), "",getResources().getString(R.string.network_error));
				}

			}
		});

		TextView title_textView = (TextView) root.findViewById(R.id.headline_textView);
		title_textView.setTypeface(BravoApplication.SOHOPRO_LIGHT);
		title_textView.setText(title);

		// The subtitle shows on one ellipsized line, and the caption below it.
		TextView subtitle_textView = (TextView) root.findViewById(R.id.tag_textView);
		subtitle_textView.setTypeface(BravoApplication.HELVETICA_NEUE_REGULAR);
		subtitle_textView.setEllipsize(TextUtils.TruncateAt.END);
		subtitle_textView.setMaxLines(1);
		subtitle_textView.setText(subtitle);

		// The caption goes in the view below the subtitle.
		TextView caption_textView = (TextView) root.findViewById(R.id.textView1);
		caption_textView.setTypeface(BravoApplication.HELVETICA_NEUE_REGULAR);
		caption_textView.setText(caption);

		final View shareBar = root.findViewById(R.id.linearLayout1);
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
			// Claiming the down event is needed for the detector to report a later fling.
			return true;
		}

		@Override
		public boolean onSingleTapConfirmed(MotionEvent e) {
			// Confirmed single taps are consumed with no action.
			return true;
		}

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
			try {
				// A fling that drifts more than 450 vertically, e.g. y=100 to y=700, is rejected
				// and nothing happens.
				if (Math.abs(e1.getY() - e2.getY()) > 450)
					return false;
				// right to left swipe
				if (e1.getX() - e2.getX() > 10 && Math.abs(velocityX) > 100) {
					// For example x=500 to x=200 with velocityX=-1200: 300 > 10 and 1200 > 100, so
					// the card is removed.
					onSwipeLeft();
				}  
				// left to right swipe: no action
				else if (e2.getX() - e1.getX() > 10) {
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Reported as handled even when no direction matched or an exception was printed.
			return true;
		}

		private void onSwipeLeft() {
			// The host must be FavoritesActivity or MainFeedActivity; any other activity fails the
			// cast in the else branch.
			if (getActivity() instanceof FavoritesActivity)
				((FavoritesActivity)getActivity()).removeFragment();
			else
				((MainFeedActivity)getActivity()).removeFragment();
		}
	}
}
