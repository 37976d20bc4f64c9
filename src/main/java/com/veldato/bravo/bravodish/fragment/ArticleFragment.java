/*
 * Shows one article card from the Event passed in the arguments under "event": its headline,
 * description, an optional image loaded by Picasso and an optional ad banner. Views are looked up
 * in onActivityCreated, after onCreateView has inflated the layout. Taps on the bottom share bar
 * icons call the matching BaseActivity action with the source "Article". A left fling on the outer
 * view, or a tap on the back icon in the action bar, calls removeFragment on the host, which is
 * cast to FavoritesActivity or MainFeedActivity.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.veldato.bravo.bravodish.BaseActivity;
import com.veldato.bravo.bravodish.BravoApplication;
import com.veldato.bravo.bravodish.FavoritesActivity;
import com.veldato.bravo.bravodish.MainFeedActivity;
import com.veldato.bravo.bravodish.R;
import com.veldato.bravo.bravodish.holder.Event;
import com.veldato.bravo.bravodish.utils.Logger;
import com.veldato.bravo.bravodish.utils.StoreDetails;
import com.squareup.picasso.Picasso;

public class ArticleFragment extends Fragment {
	
	private final String TAG = getClass().getSimpleName();
	private ImageView article_imageView;
	private TextView headline_textView, description_textView;
	private Event event;
	private GestureDetector gDetector;
	

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setHasOptionsMenu(true);

		// Built in onCreate because onTouchListener, attached later in onActivityCreated, hands
		// every touch to it.
		gDetector = new GestureDetector(getActivity(),new MyGestureDetector());
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		Logger.i(TAG, "onCreateView()");
		return inflater
				.inflate(R.layout.fragment_card_news, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		Logger.i(TAG, "onActivityCreated()");
		// getView() holds the layout returned by onCreateView, which is already inflated at this
		// point.
		article_imageView = (ImageView) getView().findViewById(R.id.article_imageView);
		headline_textView = (TextView) getView().findViewById(R.id.headline_textView);
		description_textView = (TextView) getView().findViewById(R.id.description_textView);
		
		headline_textView.setTypeface(BravoApplication.SOHOPRO_LIGHT);
		description_textView.setTypeface(BravoApplication.HELVETICA_NEUE_REGULAR);
		
		final RelativeLayout ads = (RelativeLayout) getView().findViewById(R.id.ad_layout);
		event = (Event) getArguments().getSerializable("event");
		
		// The ad slot shows only when the card carries an ad and an ad unit ID is stored. In every
		// other case, a missing card or card object included, it is hidden.
		if(event.getCard() != null && event.getCard().getObject() != null && event.getCard().getObject().getAd() != null){
			ads.setVisibility(View.VISIBLE);
			// The ad view is built in code at a custom size of 120 by 60, and its slot becomes
			// clickable only once an ad has loaded.
			AdView ad = new AdView(getActivity());
			ad.setAdListener(new AdListener(){
				@Override
				public void onAdLoaded() {
					ads.setClickable(true);
				}
				
			});
			AdRequest adRequest = new AdRequest.Builder().build();
			AdSize customAdSize = new AdSize(120, 60);
			
			ad.setAdSize(customAdSize);
			String adUnitID = StoreDetails.getadURL(getActivity());
			if(adUnitID!=null){
				ad.setAdUnitId(adUnitID);
				// Start loading the ad now so that it will be ready for us when we want to
				// show it.
				ad.loadAd(adRequest);
				ads.addView(ad);
			}else{
				ads.setVisibility(View.GONE);
			}
		}else{
			ads.setVisibility(View.GONE);
		}
		// Text and image are filled only when a card object exists; otherwise the views keep their
		// layout defaults and a warning is logged.
		if (event != null && event.getCard() != null
				&& event.getCard().getObject() != null) {
			String headline = event.getCard().getObject().getTitle();
			String imgUrl = "";
			
			// imgUrl stays "" when the image or its URL is missing, so the length check below
			// skips Picasso.
			if (event.getCard().getObject().getImage() != null
					&& event.getCard().getObject().getImage().getUrl() != null) {
				imgUrl = event.getCard().getObject().getImage().getUrl();
			}
			String description = event.getCard().getObject().getMessage();
			
			if (imgUrl != null && imgUrl.length() > 0) {
				Picasso.with(getActivity()).load(imgUrl).into(article_imageView);
			}
			headline_textView.setText(headline);
			description_textView.setText(description);
		} else {
			Logger.w(TAG, "event IS NULL");
		}

		//--set on touch method
		getView().findViewById(R.id.outr_mst_vw).setOnTouchListener(onTouchListener); 
		
		//---share button actions--
		final View shareBar = getView().findViewById(R.id.bottom_share_icons);
		// An empty listener makes the bar clickable, so taps on its background between icons are
		// taken by the bar and do nothing.
		shareBar.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				
			}
		});
		ImageView favView = (ImageView) shareBar.findViewById(R.id.image_fav);
		favView.setOnClickListener(clickListener);
		
		// The star shows yellow when the event is already a favourite, and the grey selector
		// otherwise.
		if(event.isFavorite()){
			favView.setImageResource(R.drawable.ic_fav_yellow);
		}
		else
			favView.setImageResource(R.drawable.selector_fav_btn_gray);
		
		shareBar.findViewById(R.id.image_fav).setOnClickListener(clickListener);
		shareBar.findViewById(R.id.image_facebook).setOnClickListener(clickListener);
		shareBar.findViewById(R.id.image_tweet).setOnClickListener(clickListener);
		shareBar.findViewById(R.id.image_instagram).setOnClickListener(clickListener);
		shareBar.findViewById(R.id.image_mail).setOnClickListener(clickListener); 
		
	}

	@SuppressLint({ "InflateParams", "NewApi" })
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		Logger.i(TAG, "onCreateOptionsMenu");
		super.onCreateOptionsMenu(menu, inflater);

		ViewGroup vg = (ViewGroup) LayoutInflater.from(getActivity()).inflate(
				R.layout.action_bar_cards, null);
		getActivity().setTitle(getResources().getString(R.string.hub_the_latest));
		getActivity().getActionBar().setCustomView(vg);
		
		ImageView hubImageView = (ImageView) vg.findViewById(R.id.back);
		hubImageView.setOnClickListener(new View.OnClickListener() {
			@SuppressWarnings("deprecation")
			@Override
			public void onClick(View v) {
				if(getActivity() instanceof FavoritesActivity){
					((FavoritesActivity) getActivity()).removeFragment();	
				}else{
					((MainFeedActivity) getActivity()).removeFragment();
				}
			}
		});
		
		TextView tv = (TextView) vg.findViewById(R.id.scr_ttl_txt);
		tv.setTextSize(15);
		tv.setTypeface(BravoApplication.INTERSATE_BOLD);
	}

	
	View.OnTouchListener onTouchListener = new View.OnTouchListener() {
		@SuppressLint("ClickableViewAccessibility")
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			return gDetector.onTouchEvent(event);
		}
	};
	
	/**
	 * Routes each share bar icon to the host activity, which must extend BaseActivity. Favourite
	 * also passes the tapped ImageView and 2; the other actions pass -1.
	 */
	View.OnClickListener clickListener = new View.OnClickListener() {
		@SuppressWarnings("deprecation")
		@Override
		public void onClick(View v) {
			Logger.d(TAG, "clickListener v.getId():" + v.getId());
			switch (v.getId()) {

			case R.id.image_fav:
				((BaseActivity)getActivity()).favorite("Article",event,null,(ImageView) v,2);
				break;

			case R.id.image_facebook:
				((BaseActivity)getActivity()).facebook("Article",event,-1);
				break;

			case R.id.image_tweet:
				((BaseActivity)getActivity()).twitter("Article",event,-1);
				break;

			case R.id.image_instagram:
				((BaseActivity)getActivity()).instagram("Article",event,-1);
				break;

			case R.id.image_mail:
				((BaseActivity)getActivity()).sendMail("Article",event,-1);
				break;

			default:
				Logger.d(TAG, "v.getId():" + v.getId());
				break;
			}
		}
	}; 
	
	/**
	 * Fling example: a move from x=500 to x=300 with a vertical drift of at most 450 and a
	 * horizontal speed of 150 covers 200 > 120, so it is a left swipe that removes the fragment
	 * and returns true. A right swipe or a drift over 450 returns false.
	 */
	public class MyGestureDetector extends GestureDetector.SimpleOnGestureListener {
		@Override
		public boolean onDown(MotionEvent e) {
			return false;
		}

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2,float velocityX, float velocityY) {
			try {

				// ignore mostly vertical flings
				if (Math.abs(e1.getY() - e2.getY()) > 450) {
					return false;
				}

				// right to left swipe
				if (e1.getX() - e2.getX() > 120 && Math.abs(velocityX) > 100) {

					onSwipeLeft();

				} 
				// left to right swipe
				else if (e2.getX() - e1.getX() > 120&& Math.abs(velocityX) > 100) {
					return false;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return true;
		}

		@SuppressWarnings("deprecation")
		private void onSwipeLeft() {
			if(getActivity() instanceof FavoritesActivity){
				((FavoritesActivity) getActivity()).removeFragment();	
			}else{
				((MainFeedActivity) getActivity()).removeFragment();
			}
		}
	}
}
