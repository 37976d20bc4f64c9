/*
 * Shows a map with a numbered marker for each point of interest, plus a slide-in list of the same
 * points. onCreate builds the views and works out the user's coordinates as strings, falling back
 * to "0.0". It then reads the stored version JSON to choose a map URL and starts
 * GetMapDetailsAsyncTask, passing itself as the Mapnotifier whose onMapDataSuccess and
 * onMainFeedError handle the outcome. The success callback keeps the feed in mapFeed, fills the
 * list and places markers, and list clicks later read mapFeed by row position. Touches on one
 * button drive a gesture detector that slides the list panel in or out.
 */
package com.veldato.bravo.bravodish;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.GestureDetectorCompat;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.gson.Gson;
import com.veldato.bravo.bravodish.adapter.MapFragmentAdapter;
import com.veldato.bravo.bravodish.asynctask.GetMapDetailsAsyncTask;
import com.veldato.bravo.bravodish.holder.CardObjectPOI;
import com.veldato.bravo.bravodish.holder.MainFeedData;
import com.veldato.bravo.bravodish.holder.VersionShowList;
import com.veldato.bravo.bravodish.notifier.Mapnotifier;
import com.veldato.bravo.bravodish.utils.Logger;
import com.veldato.bravo.bravodish.utils.StoreDetails;
import com.veldato.bravo.bravodish.utils.Utility;

import java.util.ArrayList;
import java.util.List;

public class MapActivity extends BaseActivity  implements GoogleMap.OnMarkerClickListener,Mapnotifier{
	private final String DEBUG_TAG=getClass().getSimpleName();
	private ProgressDialog mProgressDialog;
	private MainFeedData mapFeed;
	private ListView listView;
	/**
	 * Kept as strings because they go straight to MapFragmentAdapter. They are "0.0" whenever no
	 * usable location is available.
	 */
	private String latitude,longitude;
	private Animation slideDown_out_ani;
	private Animation slideUp_in_ani;
	private LinearLayout poi_list_layout;
	private Button imagebutton;
	/**
	 * Receives only the touches forwarded from imagebutton; no other view feeds it.
	 */
	private GestureDetectorCompat mDetector; 
	private SupportMapFragment mapFrag;
	private GoogleMap mMap;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout is inflated into mainView, the container provided by BaseActivity, rather
		// than set as the whole content view.
		LayoutInflater.from(this).inflate(R.layout.activity_map, mainView);
		  listView=(ListView)findViewById(R.id.listView);
		  mapFrag = (SupportMapFragment)getSupportFragmentManager().findFragmentById(R.id.mapView);
		  Logger.i(DEBUG_TAG, "onCreate()");
		   // May be null when the map is not available, which is why the marker listener and
		   // updateViewList are both guarded on mMap.
		   mMap = mapFrag.getMap();
		  
		   // An empty placeholder until onMapDataSuccess replaces it.
		   mapFeed=new MainFeedData();
		   poi_list_layout=(LinearLayout)findViewById(R.id.poi_list_layout);
		   imagebutton=(Button)findViewById(R.id.imagebutton);
		   // Instantiate the gesture detector with an implementation of
	        // GestureDetector.OnGestureListener
	        mDetector = new GestureDetectorCompat(this,new CustomGuesture());
	        // Set a double tap listener on the gesture detector.
	        mDetector.setOnDoubleTapListener(new CustomGuesture());
	        // The list's visibility changes only when an animation ends: slide-in shows it and
	        // slide-out hides it. The gesture handlers read that visibility to choose the next
	        // direction.
	        slideUp_in_ani = AnimationUtils.loadAnimation(this, R.anim.slide_up_in_bottom);
	        slideDown_out_ani = AnimationUtils.loadAnimation(this, R.anim.slide_down_out_bottom);
	        slideUp_in_ani.setAnimationListener(new Animation.AnimationListener() {
				
				@Override
				public void onAnimationStart(Animation animation) {
					
				}
				
				@Override
				public void onAnimationRepeat(Animation animation) {
					
				}
				
				@Override
				public void onAnimationEnd(Animation animation) {
					listView.setVisibility(View.VISIBLE);
				}
			});
	        slideDown_out_ani.setAnimationListener(new Animation.AnimationListener() {
				
				@Override
				public void onAnimationStart(Animation animation) {
					
				}
				
				@Override
				public void onAnimationRepeat(Animation animation) {
					
				}
				
				@Override
				public void onAnimationEnd(Animation animation) {
					listView.setVisibility(View.GONE);
				}
			});
			   // Returning true consumes every touch, so the button's own click handling never
			   // runs and the detector sees the full gesture stream.
			   imagebutton.setOnTouchListener(new View.OnTouchListener() {
				
				@SuppressLint("ClickableViewAccessibility")
				@Override
				public boolean onTouch(View v, MotionEvent event) {
		    		     mDetector.onTouchEvent(event);
					return true;
				}
			});
		   // A stored status of "1" asks BaseActivity's getLocation to refresh the position before
		   // the coordinates are read below.
		   String  location=StoreDetails.getLocationStatus(MapActivity.this);
			
			if(location!=null&&location.equalsIgnoreCase("1")){
				getLocation();
			}
			// Example: status "1", getLocation true and location services on gives the
			// application's stored coordinates. Status "0", no stored status, or services off all
			// end in "0.0", because the block below overrides this choice.
			if(BravoApplication.getLocation){
			latitude=BravoApplication.LATITUDE+"";
			longitude=BravoApplication.LONGITUDE+"";
			}else{
				latitude="0.0";
				longitude="0.0";
			}
			if(!(location==null)){
				if(location!=null&&location.equalsIgnoreCase("0")){
					latitude="0.0";
					longitude="0.0";
				}else if(!Utility.isLocationEnabled(MapActivity.this)){
					latitude="0.0";
					longitude="0.0";
				}}else{
					latitude="0.0";
					longitude="0.0";
				}
		   mProgressDialog = new ProgressDialog(this);
	       mProgressDialog.setTitle("Processing");
		   mProgressDialog.setMessage("Please wait...");
		   mProgressDialog.setCancelable(true);
		   mProgressDialog.setIndeterminate(true);
		   // Shown before the request starts and dismissed when it ends or cannot start. It is
		   // cancelable, so the user can close it.
		   mProgressDialog.show();
		 
		// The show index from Utility selects which show's persistent map API URL is loaded from
		// the parsed version list.
		String versionResponse = StoreDetails.getVersionResponse(this);
		Gson gson = new Gson();
		VersionShowList vShowList=gson.fromJson(versionResponse, VersionShowList.class);
		final int current_show = Utility.getShowIndex(this, vShowList);
		String URL = vShowList.getShows().get(current_show).getPersistentMapAPI();
        // Without a network, no request is sent, so mapFeed stays empty and the list never gets an
        // adapter.
        if(Utility.isNetworkAvailable(MapActivity.this)){
		  GetMapDetailsAsyncTask mapdeatilesasyncTask = new GetMapDetailsAsyncTask(MapActivity.this,this);
		  mapdeatilesasyncTask.execute(URL);
        }else{
      	  mProgressDialog.dismiss();
      	  Utility.createDialog(MapActivity.this, "", getResources().getString(R.string.network_error));
        }
        // Connectivity is checked again on each click, because the selected-address screen is
        // opened only when online.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			 @Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				 if(Utility.isNetworkAvailable(MapActivity.this)){
					 
						// position indexes the same point list passed to the adapter in
						// onMapDataSuccess. Until that callback, mapFeed is an empty MainFeedData
						// and the list has no adapter, so no rows can be clicked.
						String latitude=mapFeed.getTimeline().getEvents().get(0).getCard().getObject().getPointsOfInterest().get(position).getLatitude();
						String longitude = mapFeed.getTimeline().getEvents().get(0).getCard().getObject().getPointsOfInterest().get(position).getLongitude();
								String name=mapFeed.getTimeline().getEvents().get(0).getCard().getObject().getPointsOfInterest().get(position).getName();
						String addres=mapFeed.getTimeline().getEvents().get(0).getCard().getObject().getPointsOfInterest().get(position).getAddress();
						// The row position is sent along with the point's name, address and
						// coordinates; the receiving activity reads these extras by their key
						// strings.
						Intent i=new Intent(MapActivity.this,SelectedAddressActivty.class);
						i.putExtra("latitude",latitude);
						i.putExtra("longitude",longitude);
						i.putExtra("name", name);
						i.putExtra("addres",addres);
						i.putExtra("position",position);
						 startActivity(i);
							}else{
					             Utility.createDialog(MapActivity.this, "", getResources().getString(R.string.network_error));
						}
			 }
		 });
		 if (mMap != null){
		  mMap.setOnMarkerClickListener(this);
	       }
	      }
		@Override
		protected void onResume() {
			super.onResume();
		}
		
		/**
		 * Returning false keeps the map's default marker behaviour, so the camera moves to the
		 * marker and its info window opens.
		 */
		@Override
		public boolean onMarkerClick(Marker marker) {
				return false;
		}
		@SuppressLint("InflateParams")
		private void updateViewList(List<CardObjectPOI> list) {
			ArrayList<Marker> markerlist = new ArrayList<Marker>();
			LatLng latLng=null;
			for(int i=0;i<list.size();i++) {
				View marker = ((LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.custom_marker, null);
				TextView numTxt = (TextView) marker.findViewById(R.id.num_txt);
				numTxt.setText(""+(i+1));
				latLng = new LatLng(Double.parseDouble(list.get(i).getLatitude().trim()), Double.parseDouble(list.get(i).getLongitude().trim()));
				Marker customMarker = mMap.addMarker(new MarkerOptions().position(latLng).title(list.get(i).getName()).snippet(list.get(i).getDescription()).icon(BitmapDescriptorFactory.fromBitmap(createDrawableFromView(MapActivity.this, marker))));
				// The camera is first placed on point 1 at zoom 10. It is moved directly on
				// Lollipop and later, and animated on older versions.
				if(i==0){
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
						mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 10));
					}else{
						mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(latLng, 10));
					}
				}
				markerlist.add(customMarker);
			}
			// After the loop latLng holds the last point, so the camera jumps there at zoom 5 and
			// animates to zoom 10 over 2000 ms. An empty list would leave latLng null, which is
			// why the caller checks the size first.
			mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 5));
			mMap.animateCamera(CameraUpdateFactory.zoomTo(10),2000,null);
		}
		/**
		 * The view is measured and laid out against the screen's pixel size, and its measured
		 * width and height then set the bitmap size before it is drawn onto the bitmap's canvas.
		 */
		public Bitmap createDrawableFromView(Context context, View view) {
		    DisplayMetrics displayMetrics = new DisplayMetrics();
		    getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
		    view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		    view.measure(displayMetrics.widthPixels, displayMetrics.heightPixels);
		    view.layout(0, 0, displayMetrics.widthPixels, displayMetrics.heightPixels);
		    view.buildDrawingCache();
		    Bitmap bitmap = Bitmap.createBitmap(view.getMeasuredWidth(), view.getMeasuredHeight(), Bitmap.Config.ARGB_8888);

		    Canvas canvas = new Canvas(bitmap);
		    view.draw(canvas);

		    return bitmap;
		}
		
		 @Override
		 @SuppressLint("InflateParams")
		 public boolean onCreateOptionsMenu(Menu menu) {
		 	ViewGroup actionBarLayout = (ViewGroup) getLayoutInflater().inflate(R.layout.action_bar_cards, null);
		    TextView title_txt_vw = (TextView) actionBarLayout.findViewById(R.id.scr_ttl_txt);
			title_txt_vw.setText("MAPS");
			title_txt_vw.setTextSize(15);
			title_txt_vw.setTypeface(BravoApplication.INTERSATE_BOLD);
		    ActionBar aBar = getActionBar();
		    aBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		    aBar.setBackgroundDrawable(getResources().getDrawable(R.drawable.topnavbg));
		    aBar.setDisplayShowCustomEnabled(true);
		    aBar.setCustomView(actionBarLayout);
		    ImageView backImageView=(ImageView) actionBarLayout.findViewById(R.id.back);
		      backImageView.setOnClickListener(new View.OnClickListener() {
		    	
				@Override
				public void onClick(View v) {
					finish();
				}
			});
		    return true;
		}

		@Override
		public void onMainFeedError() {
			mProgressDialog.dismiss();
			Utility.createDialog(MapActivity.this, "", getResources().getString(R.string.server_error));
		}

		@Override
		public void onMapDataSuccess(MainFeedData mapdata) {
			mProgressDialog.dismiss();
			// Stored before the checks, so list clicks index into this feed.
			mapFeed =mapdata;
			 // Only the first event's card is read. The adapter is set whenever its point list is
			 // non-null, even if empty. Markers are added only for a non-empty list, because
			 // updateViewList needs at least one point, and only when getMap returned a map.
			 if (mapdata.getTimeline().getEvents() != null
					&& mapdata.getTimeline().getEvents().size() > 0
							&& mapdata.getTimeline().getEvents().get(0)
									.getCard().getObject().getPointsOfInterest() != null) {
				 // The adapter also receives the coordinate strings from onCreate, which may be
				 // "0.0".
				 MapFragmentAdapter  addressAdapter = new MapFragmentAdapter(MapActivity.this,mapdata.getTimeline().getEvents().get(0).getCard().getObject().getPointsOfInterest(),latitude,longitude);
			       listView.setAdapter(addressAdapter);
				if(mMap != null && mapFeed.getTimeline().getEvents().get(0).getCard().getObject().getPointsOfInterest().size()>0){
					updateViewList(mapFeed.getTimeline().getEvents().get(0).getCard().getObject().getPointsOfInterest());
				}
							}
		}
		/**
		 * Single tap-up, fling and double tap each toggle the list panel; the other callbacks only
		 * return true.
		 */
		class CustomGuesture implements GestureDetector.OnGestureListener,
        GestureDetector.OnDoubleTapListener{
		@Override
		public boolean onDown(MotionEvent event) {
			    return true;
		}

		@Override
		public boolean onFling(MotionEvent event1, MotionEvent event2,
				float velocityX, float velocityY) {
			   // A gesture made while an animation is still running sees the old visibility and
			   // restarts the same direction. A double tap fires onSingleTapUp for its first tap
			   // and then onDoubleTap, which starts two animations.
			   if(listView.getVisibility() == View.VISIBLE){
			    	  poi_list_layout.startAnimation(slideDown_out_ani);
			      }else{
			        poi_list_layout.startAnimation(slideUp_in_ani);
			      }
			    return true;
		}

		@Override
		public void onLongPress(MotionEvent event) {
			
		}

		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2,
				float distanceX, float distanceY) {
			    return true;
		}

		@Override
		public void onShowPress(MotionEvent event) {
			
		}

		@Override
		public boolean onSingleTapUp(MotionEvent event) {
			    if(listView.getVisibility() == View.VISIBLE){
			    	  poi_list_layout.startAnimation(slideDown_out_ani);
			       } else{ 
			    	   poi_list_layout.startAnimation(slideUp_in_ani);
			    	  }
			    return true;
		}

		@Override
		public boolean onDoubleTap(MotionEvent event) {
			    if(listView.getVisibility() == View.VISIBLE){
			    	  poi_list_layout.startAnimation(slideDown_out_ani);
			      }else{
			        poi_list_layout.startAnimation(slideUp_in_ani);
			    }
			    return true;
		}

		@Override
		public boolean onDoubleTapEvent(MotionEvent event) {
			    return true;
		}

		@Override
		public boolean onSingleTapConfirmed(MotionEvent event) {
			return true;
		}
		}
}
