/*
 * Fills one recycled main-feed row for a single Event, either as a full-row banner ad or as a
 * content card. A content card gets a background image or subtitle text, a type icon, a title, an
 * optional banner ad and a flip view. buildScreen is the entry point, and cached getters look each
 * child up in the row once. The image and text getters also attach a shared touch listener that
 * feeds a GestureDetector driving MyGestureDetector. Taps, double taps and rightward flings open
 * the current card through the fragment; leftward flings advance the flip view.
 */
package com.veldato.bravo.bravodish.adapter.wrapper;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.veldato.bravo.bravodish.BravoApplication;
import com.veldato.bravo.bravodish.R;
import com.veldato.bravo.bravodish.fragment.MainFeedFragment;
import com.veldato.bravo.bravodish.holder.Event;
import com.veldato.bravo.bravodish.utils.Logger;
import com.veldato.bravo.bravodish.utils.StoreDetails;
import com.veldato.bravo.bravodish.utils.Utility;
import com.veldato.bravo.bravodish.views.MainFeedBtmFlipView;
import com.squareup.picasso.Picasso;

public class MainFeedFragmentWrapper {
	
	
	private final String TAG 				= this.getClass().getSimpleName();
	private View row 						= null;
	private ImageView background 			= null;
	private RelativeLayout backgroundtext 	= null;
	private TextView backgroundtextview  	= null;
	private ImageView type 					= null;
	
	private TextView title 					= null;
	/**
	 * The Event from the latest buildScreen call; the gesture callbacks read it, so a tap always
	 * acts on the card the row shows now.
	 */
	private Event event;
	
	/**
	 * Filled in only by getHomeFlipView, which buildScreen reaches only for non-ad cards;
	 * onSwipeLeft reads this field directly rather than through the getter.
	 */
	private MainFeedBtmFlipView flipper 	= null;
	
	private GestureDetector gDetector;
	private MainFeedFragment fragment;
	Context con;
	
	/**
	 * One listener instance is shared by the background image, text layout and text view. It hands
	 * every event to gDetector, and that detector's return value decides whether the view consumes
	 * the touch.
	 */
	View.OnTouchListener onTouchListener = new View.OnTouchListener()
	{
	   @SuppressLint("ClickableViewAccessibility")
		@Override
	    public boolean onTouch( View v, MotionEvent event )
	    {
	        return gDetector.onTouchEvent( event );
	    }
	};
	  
	/**
	 * Stores only the row, leaving fragment, gDetector and con null; the content branch of
	 * buildScreen and every gesture path depend on those three.
	 */
	public MainFeedFragmentWrapper( View convertView,int pos ){
		  row = convertView;
		}
	
	/**
	 * gDetector must be created here, before any getter attaches onTouchListener, because the
	 * listener dereferences it on the first touch.
	 */
	public MainFeedFragmentWrapper( View convertView,MainFeedFragment fragment) {
		 this. fragment = fragment;
		gDetector = new GestureDetector( this.fragment.getActivity(), new MyGestureDetector());

		con=this.fragment.getActivity();
	  row = convertView;
	}
	
	public View buildScreen( Event data ) {
		event = data;
		String img = null;
		// Resetting the icon to the info drawable first means a recycled row never keeps the
		// previous card's icon, and it is the icon left for Gif and unknown types.
		getTypeImage().setVisibility(View.VISIBLE);
		getTypeImage().setBackgroundResource(R.drawable.info);
	  // Ad items hide the content layout and reuse home_text_vw as a container for a single
	  // banner.
	  if( event.isAdItem()){
		RelativeLayout  rmain = (RelativeLayout) row.findViewById(R.id.main_lyt);
		rmain.setVisibility(View.GONE);	
		  final RelativeLayout rl = (RelativeLayout) row.findViewById(R.id.home_text_vw);
		  rl.setVisibility(View.VISIBLE);
		  rl.removeAllViews();
		  // The container stays unclickable until onAdLoaded switches it on, so taps on an empty
		  // slot do nothing.
		  rl.setClickable(false);
			AdView ad=new AdView(row.getContext());
			ad.setAdListener(new AdListener(){
				public void onAdLoaded() {
					rl.setClickable(true);
					Utility.trackOmnitureState(con,"The Latest", "","","The Latest", "The Latest", "The Latest", "");
				}
				public void onAdFailedToLoad(int errorCode) {
					super.onAdFailedToLoad(errorCode);
				}
				public void onAdLeftApplication () {
					super.onAdLeftApplication();
				}
				public void onAdClosed() {
					super.onAdClosed();
				}
				public void onAdOpened() {
					super.onAdOpened();
				}
			});
			AdRequest adRequest = new AdRequest.Builder().build();
			ad.setAdSize(AdSize.BANNER);
			String adUnitID = StoreDetails.getadURL(row.getContext());
			Logger.d(TAG, "Jordan in Mainfeed AdUnit:" + adUnitID);
			// With no ad unit from StoreDetails, no ad is loaded and the row stays empty.
			if(adUnitID != null){
				ad.setAdUnitId(adUnitID);
				ad.loadAd(adRequest);
			}
			// Clearing again right before addView guarantees the container holds exactly one
			// AdView.
			rl.removeAllViews();
			rl.addView(ad);
			return row;
		}
	  else{
		  // The content branch undoes the ad branch's visibility changes, since the same row may
		  // have shown an ad before being recycled.
		  RelativeLayout rmain = (RelativeLayout) row.findViewById(R.id.main_lyt);
			rmain.setVisibility(View.VISIBLE);

			RelativeLayout rl = (RelativeLayout) row.findViewById(R.id.home_text_vw);
		  rl.removeAllViews();
		  rl.setVisibility(View.GONE);
		  rl.setClickable(false);
	  // The thumbnail URL is the default image for every type; each null check guards the next
	  // getter in the chain.
	  if( event.getCard().getObject() != null  && event.getCard().getObject().getThumbnail() != null && event.getCard().getObject().getThumbnail().getImage() != null && event.getCard().getObject().getThumbnail().getImage().getUrl() != null  )
		  img = event.getCard().getObject().getThumbnail().getImage().getUrl();
	  
	  // Matching ignores case, so "photogallery" also selects the camera icon; getType must not be
	  // null here.
	  if (event.getCard().getType().equalsIgnoreCase("PhotoGallery")) {
		  getTypeImage().setBackgroundResource(R.drawable.feedicons_camera);
		} else if(event.getCard().getType().equalsIgnoreCase("WebView")) {
			
			// For WebView (and Photo below), the thumbnail is already in img from the default, so
			// the full-size image is used only when no thumbnail URL exists.
			if( event.getCard().getObject() != null  && event.getCard().getObject().getThumbnail() != null && event.getCard().getObject().getThumbnail().getImage() != null && event.getCard().getObject().getThumbnail().getImage().getUrl() != null )
				img=event.getCard().getObject().getThumbnail().getImage().getUrl();
			else  if( event.getCard().getObject() != null  && event.getCard().getObject().getImage() != null && event.getCard().getObject().getImage().getUrl() != null ) {
				img=event.getCard().getObject().getImage().getUrl();
			}
			
			  getTypeImage().setBackgroundResource(R.drawable.feedicons_poll);
		} else if(event.getCard().getType().equalsIgnoreCase("Meme")) {
			
			  getTypeImage().setBackgroundResource(R.drawable.feedicons_quotes);
		} else if(event.getCard().getType().equalsIgnoreCase("TalentTweet")) {
		 
			  getTypeImage().setBackgroundResource(R.drawable.feedicons_twitter);
		} else if(event.getCard().getType().equalsIgnoreCase("Video")) {

			  getTypeImage().setBackgroundResource(R.drawable.feedicons_video);
		} else if( event.getCard().getType().equalsIgnoreCase("Photo")) {
			if( event.getCard().getObject() != null  && event.getCard().getObject().getThumbnail() != null && event.getCard().getObject().getThumbnail().getImage() != null && event.getCard().getObject().getThumbnail().getImage().getUrl() != null )
				img=event.getCard().getObject().getThumbnail().getImage().getUrl();
			else  if( event.getCard().getObject() != null  && event.getCard().getObject().getImage() != null && event.getCard().getObject().getImage().getUrl() != null ) {
				img=event.getCard().getObject().getImage().getUrl();
			}
			
			  getTypeImage().setBackgroundResource(R.drawable.feedicons_sponsor);
		} else if(event.getCard().getType().equalsIgnoreCase("Article")) {
			
			// Article reverses the priority: a full-size image URL replaces the thumbnail default,
			// and the thumbnail is used only when there is no full-size image URL.
			if( event.getCard().getObject() != null  && event.getCard().getObject().getImage() != null && event.getCard().getObject().getImage().getUrl() != null ) {
			  img=event.getCard().getObject().getImage().getUrl();
			}else  if( event.getCard().getObject() != null  && event.getCard().getObject().getThumbnail() != null && event.getCard().getObject().getThumbnail().getImage() != null && event.getCard().getObject().getThumbnail().getImage().getUrl() != null ){
				img=event.getCard().getObject().getThumbnail().getImage().getUrl();
			}
			  getTypeImage().setBackgroundResource(R.drawable.feedicons_news);
		} else if(event.getCard().getType().equalsIgnoreCase("InstagramPost")) {

			  getTypeImage().setBackgroundResource(R.drawable.feedicons_instagram);
		} else if(event.getCard().getType().equalsIgnoreCase("VinePost")) {

			  getTypeImage().setBackgroundResource(R.drawable.feedicons_vine);
		} else if(event.getCard().getType().equalsIgnoreCase("FacebookPost")) {

			  getTypeImage().setBackgroundResource(R.drawable.feedicons_facebook);
		} else if(event.getCard().getType().equalsIgnoreCase("TwitterPost")) {

			  getTypeImage().setBackgroundResource(R.drawable.feedicons_twitter);
		} else if(event.getCard().getType().equalsIgnoreCase("PointsOfInterest")) {

			  getTypeImage().setBackgroundResource(R.drawable.feedicons_location);
		} else  if(event.getCard().getType().equalsIgnoreCase("Gif")) {
			// GIF cards keep the default icon
		} else {

			// Unknown types are only logged; the row still renders with the info icon.
			Logger.e(TAG, "********* CARD TYPE NOT AVAILABLE *******");
		}
		
		/** Ad URL **/
		String adsURL=null;
		// The ad image URL only decides whether a banner is shown; the banner itself loads from
		// the StoreDetails ad unit, not from this URL.
		if (event != null && event.getCard() != null &&
				event.getCard().getObject() != null
				&& event.getCard().getObject().getAd() != null
				&& event.getCard().getObject().getAd().getImage() != null) {
			adsURL = event.getCard().getObject().getAd().getImage().getUrl();
		}
		
		
		
		// With an image, the image view is shown and both text views are hidden; Picasso shows
		// ic_loading while fetching and also if loading fails.
		if( img != null ){
			getBackground().setVisibility(View.VISIBLE);
			getBackgroundText().setVisibility(View.GONE);
			getBackgroundTextView().setVisibility(View.GONE);
			// background image
			Picasso.with( row.getContext() ).load(img)
			.placeholder( R.drawable.ic_loading )
			.error( R.drawable.ic_loading )
			.into( getBackground() );
		} else {
			// Without an image the row falls back to a text card: twitterbg background with the
			// thumbnail's subtitle in white italic.
			getBackground().setVisibility(View.GONE);
			getBackgroundText().setBackgroundDrawable(fragment.getActivity().getResources().getDrawable(R.drawable.twitterbg) );
			
			
			if( event.getCard().getObject() != null  && event.getCard().getObject().getThumbnail() != null )
				getBackgroundTextView().setText( event.getCard().getObject().getThumbnail().getSubtitle() );
			
			getBackgroundTextView().setTypeface( BravoApplication.SOHOPRO_LIGHTITALIC);
			
			getBackgroundTextView().setTextSize(20);
			getBackgroundTextView().setTextColor(fragment.getActivity().getResources().getColor(R.color.white));
			getBackgroundTextView().setVisibility(View.VISIBLE);
			getBackgroundText().setVisibility(View.VISIBLE);
		}
		
		
		// Same banner setup as the ad-item branch, but inside ad_layout under the card content,
		// and failures are logged with their error code.
		if(adsURL != null){
			final RelativeLayout adLayout = (RelativeLayout) row.findViewById(R.id.ad_layout);
			adLayout.setVisibility(View.VISIBLE);
			adLayout.removeAllViews();
			adLayout.setClickable(false);
			
			AdView ad=new AdView(row.getContext());
			ad.setAdListener(new AdListener(){
				public void onAdLoaded() {
					adLayout.setClickable(true);
				}
				public void onAdFailedToLoad(int errorCode) {
					super.onAdFailedToLoad(errorCode);
					Logger.w(TAG, "AD(1) Failed errorCode:" + errorCode);
				}
				public void onAdLeftApplication () {
					super.onAdLeftApplication();
				}
				public void onAdClosed() {
					super.onAdClosed();
				}
				public void onAdOpened() {
					super.onAdOpened();
				}
			});
			AdRequest adRequest = new AdRequest.Builder().build();
			ad.setAdSize(AdSize.BANNER);
			String adUnitID = StoreDetails.getadURL(row.getContext());
			Logger.d(TAG, "Jordan in Mainfeed AdUnit:" + adUnitID);
			if(adUnitID != null){
				ad.setAdUnitId(adUnitID);
				ad.loadAd(adRequest);
			}
			adLayout.addView(ad);	
		}
		else{
			Logger.w(TAG, "Ads URL is NULL");
			RelativeLayout adLayout = (RelativeLayout) row.findViewById(R.id.ad_layout);
			adLayout.removeAllViews();
			// INVISIBLE rather than GONE keeps the ad area's space in the layout, so rows with and
			// without ads keep the same layout height.
			adLayout.setVisibility(View.INVISIBLE);
		}
		
	  if( event.getCard().getObject() != null && event.getCard().getObject().getTitle() != null ){
		  getTitle().setVisibility( View.VISIBLE );
		  // Appending an empty string makes setText receive a String built from the title.
		  getTitle().setText( event.getCard().getObject().getTitle()+"" );
		  getTitle().setTypeface(BravoApplication.SOHOPRO_LIGHT);
		  getTitle().setTextSize(20);
		  getTitle().setTextColor(Color.WHITE);
	  } else {
		  Logger.w(TAG, "Title is NULL");
		  getTitle().setVisibility( View.GONE );
	  }
			// The flip view is reset to its first child so a row that was flipped before recycling
			// starts at the front; it also receives the chosen image URL.
			getHomeFlipView().setDisplayedChild(0);
			getHomeFlipView().setRowData(event, img, fragment);
			return row;
	  }
	}

	/**
	 * The getters search the row only on first use and then return the cached view, so a wrapper
	 * stays bound to the row it was built with.
	 */
	private final MainFeedBtmFlipView getHomeFlipView(){
	  if( flipper == null ){
	     flipper = (MainFeedBtmFlipView) row.findViewById( R.id.home_flip_vw );
	  }
	  return flipper;
	}
	
	private final RelativeLayout getBackgroundText(){
		if( backgroundtext == null ){
			backgroundtext = (RelativeLayout) row.findViewById( R.id.background_text_layout );
			// The touch listener is attached once, at the first lookup, which is why swipes and
			// taps work only on the background image and text views.
			backgroundtext.setOnTouchListener(onTouchListener);
		 }
		 return backgroundtext;
		
	 }
	private final TextView getBackgroundTextView(){
		 if( backgroundtextview == null ){
			 backgroundtextview = (TextView) row.findViewById( R.id.background_text);
			 backgroundtextview.setOnTouchListener(onTouchListener);
		 }
		 return backgroundtextview;
	}
	private final ImageView getBackground(){
		 if( background == null ){
			 background = (ImageView) row.findViewById(R.id.background_image);
			 background.setOnTouchListener(onTouchListener);
		 }
		 return background;
	}
	
	private final ImageView getTypeImage(){
		 if( type == null ){
			 // The search is scoped to home_flip_vw, so the icon and title come from inside the
			 // flip view, not elsewhere in the row.
			 type = (ImageView) row.findViewById( R.id.home_flip_vw ).findViewById(R.id.type_image);
		}
		 return type;
	}
	
	private final TextView getTitle(){
		 if( title == null ){
			 title = (TextView) row.findViewById( R.id.home_flip_vw ).findViewById(R.id.title_txt_vw);
		}
		 return title;
	}

	  public class MyGestureDetector extends GestureDetector.SimpleOnGestureListener {
	        private static final int SWIPE_MIN_DISTANCE = 10;
	        private static final int SWIPE_THRESHOLD_VELOCITY = 100;

	       
			@Override
	        public boolean onFling( MotionEvent e1, MotionEvent e2, float velocityX, float velocityY ) {
	            try {
	               
	                // A fling counts as horizontal when x moves more than 10 px with speed over
	                // 100 px/s. Example: start x=200, end x=150, velocityX=-800 gives 50>10 and
	                // 800>100, a left swipe. Vertical movement is ignored, and an exception is
	                // only printed.
	                if( e1.getX() - e2.getX() > SWIPE_MIN_DISTANCE && Math.abs( velocityX ) > SWIPE_THRESHOLD_VELOCITY ){
	                	onSwipeLeft();			
	                }  else if( e2.getX() - e1.getX() > SWIPE_MIN_DISTANCE && Math.abs( velocityX ) > SWIPE_THRESHOLD_VELOCITY ){
	                	onSwipeRight();
	                }
	            } catch (Exception e) {
	                e.printStackTrace();
	            }

	            // Every fling is reported as handled, even one too short or slow to trigger a
	            // swipe.
	            return true;
	        }
	        
	        @Override
	        public boolean onDown( MotionEvent e ){ 
	            return true;
	        }
	        
	        @Override
	        public boolean onDoubleTap( MotionEvent e ){
	        	// A double tap opens the card through onDoubleTap, and onSingleTapConfirmed fires
	        	// only when no second tap follows, so each tap gesture opens the card once.
	        	onSwipeRight();
	            return true;
	        }
	        
	        public boolean onSingleTapUp( MotionEvent e ) {
	            return super.onSingleTapUp(e);
	        }
	        
	        public void onLongPress( MotionEvent e ) {
	            super.onLongPress(e);
	        }
	        
	        @Override
	        public  boolean onScroll( MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
	            return super.onScroll(e1, e2, distanceX, distanceY);
	        }
	        
	        @Override
	        public  void onShowPress( MotionEvent e ) {
	            super.onShowPress(e);
	        }
	        
	        @Override
	        public  boolean onDoubleTapEvent( MotionEvent e ) {
	            return super.onDoubleTapEvent(e);
	        }
	        
	        @Override
	        public  boolean onSingleTapConfirmed( MotionEvent e ) {
	            onSwipeRight();
	        	return true;
	        }
	}
	  
	  // Taps and right swipes open the card
	  private void onSwipeRight() {
			// Opens the card currently bound to the row, passing -1 as the second argument.
			fragment.onCardsClick(event, -1);
			
		}
	
private void onSwipeLeft() {
	// The slide animations apply only to this showNext. Swapping in no_animation afterwards keeps
	// later child changes, such as buildScreen's setDisplayedChild(0) reset, from sliding.
	flipper.setInAnimation( con, R.anim.in_from_right);
	
	flipper.setOutAnimation( con, R.anim.out_to_left);
	flipper.showNext();
	flipper.clearAnimation();
	flipper.setInAnimation( con, R.anim.no_animation);
	flipper.setOutAnimation( con, R.anim.no_animation);
 }

}
