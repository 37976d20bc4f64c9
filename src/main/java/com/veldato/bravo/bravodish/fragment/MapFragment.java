/*
 * Shows the points of interest of the card passed in the "event" argument as numbered pins on a
 * map, with a list below that can slide in and out. Setup runs in onActivityCreated, which needs
 * the view from onCreateView: it reads the event, works out the user's coordinates for the list
 * adapter, initialises the MapView and adds the markers through updateViewList. A fling or tap on
 * the handle button goes through one gesture detector that toggles the list. Picking a list row
 * opens SelectedAddressActivty for that point. The MapView gets the fragment's lifecycle calls
 * forwarded to it.
 */
package com.veldato.bravo.bravodish.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.GestureDetectorCompat;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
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
import android.widget.Toast;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.veldato.bravo.bravodish.BravoApplication;
import com.veldato.bravo.bravodish.FavoritesActivity;
import com.veldato.bravo.bravodish.MainFeedActivity;
import com.veldato.bravo.bravodish.R;
import com.veldato.bravo.bravodish.SelectedAddressActivty;
import com.veldato.bravo.bravodish.adapter.MapFragmentAdapter;
import com.veldato.bravo.bravodish.holder.CardObjectPOI;
import com.veldato.bravo.bravodish.holder.Event;
import com.veldato.bravo.bravodish.utils.Logger;
import com.veldato.bravo.bravodish.utils.StoreDetails;

import java.util.ArrayList;
import java.util.List;

public class MapFragment extends Fragment {

	private final String TAG = getClass().getSimpleName();
	private MapView mMapView;
	private GoogleMap googleMap;
	/**
	 * Set from the "event" argument in onActivityCreated; the list adapter, the row clicks and the
	 * markers all read their points from its card object.
	 */
	private Event event;
	/**
	 * Kept as strings for the list adapter; "0.0" for both whenever the location is not available
	 * or its stored status is off.
	 */
	private String latitude;
	private String longitude;
	private ListView listView;
	String maptitle;

	private static final String DEBUG_TAG = "Gestures";
	/**
	 * Passes the handle button's touches to a CustomGuesture instance, which slides the point list
	 * up or down.
	 */
	private GestureDetectorCompat mDetector;
	private Button imagebutton;
	private Animation slideUp_in_ani;
	private Animation slideDown_out_ani;
	private LinearLayout poi_list_layout;

	public MapFragment() {
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Without this call onCreateOptionsMenu is never called, and the custom action bar with
		// its title and back button is not set up.
		setHasOptionsMenu(true);
	}

	/**
	 * Displays Map Card layout on the basis of event
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		return inflater.inflate(R.layout.fragment_card_map, container,
				false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// The views are looked up here rather than in onCreateView because getView() returns the
		// inflated layout only after onCreateView has returned.
		mMapView = (MapView) getView().findViewById(R.id.mapView);
		listView = (ListView) getView().findViewById(R.id.listView);
		poi_list_layout = (LinearLayout) getView().findViewById(
				R.id.poi_list_layout);
		// The arguments Bundle must be set or this throws; the stored event itself may still be
		// null, and the checks below handle that.
		event = (Event) getArguments().getSerializable("event");

		slideUp_in_ani = AnimationUtils.loadAnimation(getActivity(),
				R.anim.slide_up_in_bottom);
		slideDown_out_ani = AnimationUtils.loadAnimation(getActivity(),
				R.anim.slide_down_out_bottom);
		// The list's visibility changes only when an animation ends. The gesture handlers read
		// that visibility to pick a direction, so a tap during a slide still sees the old state.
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

		imagebutton = (Button) getView().findViewById(R.id.imagebutton);
		mDetector = new GestureDetectorCompat(getActivity(),
				new CustomGuesture());
		mDetector.setOnDoubleTapListener(new CustomGuesture());
		// Returning true consumes every touch, so the button only acts through the gesture
		// detector.
		imagebutton.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				mDetector.onTouchEvent(event); // one detector handles taps and flings
				return true;
			}
		});

		// The doubles become strings by concatenation; for example, a stored latitude of 12.5
		// becomes "12.5".
		if (BravoApplication.getLocation) { // gets the location
			latitude = "" + BravoApplication.LATITUDE;
			longitude = "" + BravoApplication.LONGITUDE;
			Logger.e("Latitiude", latitude);
		} else {
			latitude = "0.0";
			longitude = "0.0";
		}
		// A null or "0" location status overrides the coordinates set just above, even when a
		// location was found.
		String location = StoreDetails.getLocationStatus(getActivity());
		if (location == null || (location != null && location.equalsIgnoreCase("0"))) {
			latitude = "0.0";
			longitude = "0.0";
		}
		// A null at any step of the chain lands in the catch, so the title falls back to "THE
		// LATEST".
		try {
			maptitle = event.getCard().getObject().getTitle();
			Logger.e(TAG, "MapTitle" + maptitle);
		} catch (NullPointerException ex) {
			maptitle = "THE LATEST";
			Logger.e(TAG, "MapTitle" + maptitle);
		}
		// The adapter and the markers are only set up for a non-empty list, so updateViewList
		// never gets an empty one.
		boolean hasPointsOfInterest = event != null && event.getCard() != null
				&& event.getCard().getObject() != null
				&& event.getCard().getObject().getPointsOfInterest() != null
				&& event.getCard().getObject().getPointsOfInterest().size() > 0;
		if (hasPointsOfInterest)

		{ // checks for points of interest
			MapFragmentAdapter addressAdapter = new MapFragmentAdapter(
					getActivity(), event.getCard().getObject()
							.getPointsOfInterest(), latitude, longitude);// creates
																			// an
																			// adapter
			listView.setAdapter(addressAdapter);
		}

		// The MapView must get onCreate with the same saved state before getMap is called;
		// onResume starts its rendering.
		mMapView.onCreate(savedInstanceState);
		mMapView.onResume();
		try {
			// A failure here is only printed, and setup carries on; without a map no markers are
			// added.
			MapsInitializer.initialize(getActivity().getApplicationContext()); // MapInitializing
		} catch (Exception e) {
			e.printStackTrace();
		}
		// This can be null, for example when initialisation failed; then no markers are added and
		// the "No Map" toast is shown.
		googleMap = mMapView.getMap();

		// The position indexes the same points-of-interest list the adapter shows, so row n opens
		// point n.
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// coordinates and details of the selected point of interest
				String latitude = event.getCard().getObject()
						.getPointsOfInterest().get(position).getLatitude();
				String longitude = event.getCard().getObject()
						.getPointsOfInterest().get(position).getLongitude();
				String name = event.getCard().getObject().getPointsOfInterest()
						.get(position).getName();
				String addres = event.getCard().getObject()
						.getPointsOfInterest().get(position).getAddress();

				Intent i = new Intent(getActivity(),
						SelectedAddressActivty.class); // shows the selected
														// address on its own map
				i.putExtra("latitude", latitude);
				i.putExtra("longitude", longitude);
				i.putExtra("name", name);
				i.putExtra("addres", addres);
				i.putExtra("position", position);
				startActivity(i);

			}
		});

		if (hasPointsOfInterest && googleMap != null) {
			updateViewList(event.getCard().getObject().getPointsOfInterest());// adds
																				// the
																				// markers
																				// to
																				// the
																				// map
		} else {
			Toast.makeText(getActivity(), "No Map", Toast.LENGTH_LONG).show();
		}

	}

	/**
	 * Displays ActionBar on top.
	 */

	@SuppressLint({ "InflateParams", "NewApi" })
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		// The action bar is replaced by a custom layout, so the host activity must have an action
		// bar.
		Logger.i(TAG, "onCreateOptionsMenu");
		super.onCreateOptionsMenu(menu, inflater);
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
				// The back arrow closes the card through the host. Any host other than
				// FavoritesActivity is cast to MainFeedActivity, so the fragment must live in one
				// of those two.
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
		// maptitle is set only in onActivityCreated; if the menu is built first, the fixed title
		// is shown.
		if (maptitle != null)
			title.setText(maptitle.toUpperCase());
		else
			title.setText("THE LATEST");

	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		Logger.d(TAG, "onOptionsItemSelected");
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onResume() {
		super.onResume();
		// MapView needs each lifecycle event forwarded to it, or it stops drawing or keeps its
		// resources.
		mMapView.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
		mMapView.onPause();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		mMapView.onDestroy();
	}

	@Override
	public void onLowMemory() {
		super.onLowMemory();
		mMapView.onLowMemory();
	}

	/**
	 * Adds one numbered pin per point and moves the camera. The first point gets an animated zoom
	 * to level 15. After the loop the camera jumps to the last point at zoom 5 and then animates
	 * to zoom 10 over 2000 ms.
	 */
	private void updateViewList(List<CardObjectPOI> list) {

		ArrayList<Marker> markerlist = new ArrayList<Marker>();
		LatLng latLng = null;

		// Using pin design from custom_marker layout

		for (int i = 0; i < list.size(); i++) {

			View marker = ((LayoutInflater) getActivity().getSystemService(
					Context.LAYOUT_INFLATER_SERVICE)).inflate(
					R.layout.custom_marker, null);

			TextView numTxt = (TextView) marker.findViewById(R.id.num_txt);
			// Labels are 1-based, so the first point shows "1" and the third shows "3".
			numTxt.setText("" + (i + 1));

			// The coordinates are trimmed strings; a value that is not a number throws
			// NumberFormatException and stops the remaining markers.
			latLng = new LatLng(Double.parseDouble(list.get(i).getLatitude()
					.trim()), Double.parseDouble(list.get(i).getLongitude()
					.trim()));
			Marker customMarker = googleMap.addMarker(new MarkerOptions()
					.position(latLng)
					.title(list.get(i).getName())
					.snippet(list.get(i).getDescription())
					.icon(BitmapDescriptorFactory.fromBitmap(createDrawableFromView(
									getActivity(), marker))));

			if (i == 0) {
				googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(
						latLng, 15));
			}

			markerlist.add(customMarker);
		}

		// latLng now holds the last point; with three points, the camera ends on the third.
		googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 5.0f));

		googleMap.animateCamera(CameraUpdateFactory.zoomTo(10.0f), 2000, null);

	}

	/**
	 * Renders an inflated view that is not on screen into an ARGB_8888 bitmap for use as a marker
	 * icon. The context must be an Activity, because it is cast to read the display size used for
	 * layout.
	 */
	public Bitmap createDrawableFromView(Context context, View view) {
		DisplayMetrics displayMetrics = new DisplayMetrics();
		((Activity) context).getWindowManager().getDefaultDisplay()
				.getMetrics(displayMetrics);
		view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		view.measure(displayMetrics.widthPixels, displayMetrics.heightPixels);
		view.layout(0, 0, displayMetrics.widthPixels,
				displayMetrics.heightPixels);
		view.buildDrawingCache();
		// The bitmap uses the measured size, so the pin image is as large as the marker layout's
		// content, not the whole screen.
		Bitmap bitmap = Bitmap.createBitmap(view.getMeasuredWidth(),
				view.getMeasuredHeight(), Bitmap.Config.ARGB_8888);

		Canvas canvas = new Canvas(bitmap);
		view.draw(canvas);
		return bitmap;

	}

	// Fling, single tap or double tap toggles the list shown at the bottom
	class CustomGuesture implements GestureDetector.OnGestureListener, GestureDetector.OnDoubleTapListener {

		@Override
		public boolean onDown(MotionEvent event) {
			Logger.d(DEBUG_TAG, "onDown: " + event.toString());
			return true;
		}

		@Override
		public boolean onFling(MotionEvent event1, MotionEvent event2,
				float velocityX, float velocityY) {
			Logger.d(DEBUG_TAG,
					"onFling: " + event1.toString() + event2.toString());

			// All three toggles, for fling, single tap up and double tap, slide the whole list
			// layout down if the list is shown and up otherwise.
			if (listView.getVisibility() == View.VISIBLE)
				poi_list_layout.startAnimation(slideDown_out_ani);
			else
				poi_list_layout.startAnimation(slideUp_in_ani);
			return true;
		}

		@Override
		public void onLongPress(MotionEvent event) {
			Logger.d(DEBUG_TAG, "onLongPress: " + event.toString());
		}

		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2,
				float distanceX, float distanceY) {
			// Scrolls are logged only; returning true marks them as handled.
			Logger.e(DEBUG_TAG, "onScroll: " + e1.toString() + e2.toString());
			return true;
		}

		@Override
		public void onShowPress(MotionEvent event) {
			Logger.d(DEBUG_TAG, "onShowPress: " + event.toString());
		}

		@Override
		public boolean onSingleTapUp(MotionEvent event) {
			Logger.d(DEBUG_TAG, "onSingleTapUp: " + event.toString());

			if (listView.getVisibility() == View.VISIBLE)
				poi_list_layout.startAnimation(slideDown_out_ani);
			else
				poi_list_layout.startAnimation(slideUp_in_ani);
			return true;
		}

		@Override
		public boolean onDoubleTap(MotionEvent event) {
			Logger.d(DEBUG_TAG, "onDoubleTap: " + event.toString());

			if (listView.getVisibility() == View.VISIBLE)
				poi_list_layout.startAnimation(slideDown_out_ani);
			else
				poi_list_layout.startAnimation(slideUp_in_ani);
			return true;
		}

		@Override
		public boolean onDoubleTapEvent(MotionEvent event) {
			Logger.d(DEBUG_TAG, "onDoubleTapEvent: " + event.toString());
			return true;
		}

		@Override
		public boolean onSingleTapConfirmed(MotionEvent event) {
			Logger.d(DEBUG_TAG, "onSingleTapConfirmed: " + event.toString());
			// A confirmed single tap only logs; the toggle already ran in onSingleTapUp.
			return true;
		}

	}
}
