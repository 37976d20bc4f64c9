package com.veldato.bravo.bravodish;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.GestureDetectorCompat;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.veldato.bravo.bravodish.utils.Logger;

/**
 * This Activity class is use for showing Address of selected place.
 */
public class SelectedAddressActivty extends FragmentActivity {
	/**
	 * TAG string will store the classname
	 */
	private final String TAG = getClass().getSimpleName();
	/**
	 * mapFrag is object of class SupportMapFragment declared here for showing
	 * map in activity
	 */
	private SupportMapFragment mapFrag;
	/**
	 * GoogleMap is class and mMap is object here. this object required for
	 * showing map in Activity
	 */
	private GoogleMap mMap;
	/**
	 * TextView for showing Name of selected place
	 */
	TextView name_TextView;
	/**
	 * TextView for showing Address of selected place
	 */
	TextView address_textView;
	/**
	 * in this detail view we maintain scrolling to top and bottom using
	 * Animation and this is Animation object for scrolling from bottom to top
	 */
	private Animation slideUp_in_ani;
	/**
	 * in this detail view we maintain scrolling to top and bottom using
	 * Animation and this is Animation object for scrolling from top to bottom
	 */
	private Animation slideDown_out_ani;
	/**
	 * Layout for loading details regarding POI
	 */
	private RelativeLayout details_layout;
	/**
	 * GestureDetectorCompat for listening to gesture events like onFling
	 */
	private GestureDetectorCompat mDetector;
	/**
	 * LinearLayout for applying gesture and animation events
	 */
	private LinearLayout poi_list_layout;
	/**
	 * Name, address, Latitude and longitude of selected place
	 */
	String name, address, latitude, longitude;
	/**
	 * position of item
	 */
	int position;
	/**
	 * button for detecting touch events it should be transparent
	 */
	private Button imagebutton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Set content view to xml file
		setContentView(R.layout.selected_area_activity);

		Logger.i(TAG, "onCreate()");

		// Reference to maps
		mapFrag = (SupportMapFragment) getSupportFragmentManager()
				.findFragmentById(R.id.selected_mapView);
		// The map handle is taken once here; updateView() places the marker and moves the camera
		// through it.
		mMap = mapFrag.getMap();

		// Reference to different textViews
		name_TextView = (TextView) findViewById(R.id.name_TextView);
		address_textView = (TextView) findViewById(R.id.addres_textView);
		poi_list_layout = (LinearLayout) findViewById(R.id.poi_list_layout);
		imagebutton = (Button) findViewById(R.id.imagebutton);
		details_layout = (RelativeLayout) findViewById(R.id.details_layout);
		TextView call_textView = (TextView) findViewById(R.id.call_textView);
		/*
		 * Set typeface to Texts
		 */
		name_TextView.setTypeface(BravoApplication.HELVETICA_NEUE_MEDIUM);
		address_textView.setTypeface(BravoApplication.HELVETICA_NEUE_REGULAR);
		call_textView.setTypeface(BravoApplication.INTERSATE_BOLD);

		// Loading of animation from resources
		slideUp_in_ani = AnimationUtils.loadAnimation(this,
				R.anim.slide_up_in_bottom);
		slideDown_out_ani = AnimationUtils.loadAnimation(this,
				R.anim.slide_down_out_bottom);

		// Animation Listener for slide up and slide down animation
		slideUp_in_ani.setAnimationListener(new Animation.AnimationListener() {
			public void onAnimationEnd(Animation animation) {
				// The panel is made visible only when the slide-up ends. The gesture handlers read
				// this visibility to choose the next animation, so it is the panel's only
				// open/closed state.
				details_layout.setVisibility(View.VISIBLE);
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationStart(Animation animation) {
			}
		});

		slideDown_out_ani
				.setAnimationListener(new Animation.AnimationListener() {
					public void onAnimationEnd(Animation animation) {
						// The panel stays VISIBLE until the slide-down finishes, so a gesture
						// during the slide-down picks the slide-down again.
						details_layout.setVisibility(View.GONE);

					}

					@Override
					public void onAnimationRepeat(Animation animation) {
					}

					@Override
					public void onAnimationStart(Animation animation) {
					}
				});

		// Gesture Object for detecting gesture on imagebutton
		mDetector = new GestureDetectorCompat(this, new CustomGuesture());
		// Set the gesture detector as the double tap
		// listener.
		mDetector.setOnDoubleTapListener(new CustomGuesture());
		// It is applies gesture on image button
		imagebutton.setOnTouchListener(new View.OnTouchListener() {
			@SuppressLint("ClickableViewAccessibility")
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Returning true consumes every touch on the transparent button. The detector then
				// receives the whole down/up sequence, and the button never runs its own click
				// handling.
				mDetector.onTouchEvent(event);
				return true;
			}
		});

		// Loading value from intent of previous activity
		// information like name, address, latitude, longitude of selected place
		// will be loaded from Intent
		Intent i = getIntent();

		// The extra keys, including the spelling "addres", must match what the calling activity
		// puts in the Intent. In the catch branch, only the fields get the fallback strings; the
		// text views are not updated there.
		try {
			latitude = i.getStringExtra("latitude");
			longitude = i.getStringExtra("longitude");
			name = i.getStringExtra("name");
			address = i.getStringExtra("addres");
			// If no position is supplied it defaults to 0, which the marker shows as "1".
			position = i.getIntExtra("position", 0);
			name_TextView.setText(name);
			address_textView.setText(address);
		} catch (Exception e) {
			name = "No Name";
			address = "No Address";
		}

		// After loading information from Intent it will set through updateView()
		updateView();
	}

	/**
	 * It will update the view according to updated value from Intent
	 * information like lat long will show Marker in Map and information like
	 * address name will be shown in their particular textView
	 */
	@SuppressLint("InflateParams")
	private void updateView() {
		// inflate of the marker view for map
		View marker = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE))
				.inflate(R.layout.custom_marker, null);
		TextView numTxt = (TextView) marker.findViewById(R.id.num_txt);
		// Evaluation runs left to right, so the int sum is computed before the concatenation:
		// position 4 gives "5", not "41". The label is one-based.
		numTxt.setText(position + 1 + "");
		// Setting title and snippet to Map item
		MarkerOptions markerOptions = new MarkerOptions();
		// Latitude and longitude arrive as decimal-degree strings and are parsed here. A
		// non-numeric value makes parseDouble throw NumberFormatException.
		LatLng latLng = new LatLng(
				Double.parseDouble(latitude.trim()),
				Double.parseDouble(longitude.trim()));
		markerOptions.position(latLng);
		// Markers take a bitmap descriptor rather than a live view, so the inflated layout is
		// rendered to a bitmap first.
		markerOptions.icon(BitmapDescriptorFactory.fromBitmap(createDrawableFromView(
				this, marker)));
		markerOptions.draggable(true);
		Marker mar = mMap.addMarker(markerOptions);
		mar.setTitle(name);
		mar.setSnippet(address);
		// moving or animation to updated location on Map
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 15f));
		} else {
			mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(latLng, 15f));
		}

	}

	/**
	 * An inner class GestureDetector for detecting gesture like fling,
	 * DoubleTap, SingleTap
	 */
	class CustomGuesture implements GestureDetector.OnGestureListener,
			GestureDetector.OnDoubleTapListener {

		@Override
		public boolean onDown(MotionEvent event) {
			// GestureDetector delivers fling and tap callbacks for a gesture only if onDown
			// returned true.
			return true;
		}

		@Override
		public boolean onFling(MotionEvent event1, MotionEvent event2, float velocityX,
				float velocityY) {
			// Fling, single tap up and double tap all toggle the panel the same way, based on its
			// current visibility.
			if (details_layout.getVisibility() == View.VISIBLE)
				poi_list_layout.startAnimation(slideDown_out_ani);
			else
				poi_list_layout.startAnimation(slideUp_in_ani);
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
			// GestureDetector also reports onSingleTapUp for the first tap of a double tap, so a
			// double tap reaches both this handler and onDoubleTap.
			if (details_layout.getVisibility() == View.VISIBLE)
				poi_list_layout.startAnimation(slideDown_out_ani);
			else
				poi_list_layout.startAnimation(slideUp_in_ani);
			return true;
		}

		@Override
		public boolean onDoubleTap(MotionEvent event) {
			if (details_layout.getVisibility() == View.VISIBLE)
				poi_list_layout.startAnimation(slideDown_out_ani);
			else
				poi_list_layout.startAnimation(slideUp_in_ani);
			return true;
		}

		@Override
		public boolean onDoubleTapEvent(MotionEvent e) {
			return true;
		}

		@Override
		public boolean onSingleTapConfirmed(MotionEvent event) {
			return true;
		}

	}

	/**
	 * Called on creating of options/actionbar menu
	 */
	@Override
	@SuppressLint({ "InflateParams", "DefaultLocale" })
	public boolean onCreateOptionsMenu(Menu menu) {
		ViewGroup actionBarLayout = (ViewGroup) LayoutInflater.from(this)
				.inflate(R.layout.action_bar_cards, null);

		/*
		 * For setting custom icon for actionbar
		 */
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			// The home button and custom icon are set only on API 14 and later.
			getActionBar().setHomeButtonEnabled(true);
			getActionBar().setIcon(R.drawable.whitenavarrow);
		}
		// Setting page name text
		TextView title_txt_vw = (TextView) actionBarLayout
				.findViewById(R.id.scr_ttl_txt);
		title_txt_vw.setTextSize(15);
		// Set font to text
		title_txt_vw.setTypeface(BravoApplication.INTERSATE_BOLD);
		// setting title of page to text
		title_txt_vw.setText(name.toUpperCase());
		ActionBar aBar = getActionBar();
		aBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		aBar.setBackgroundDrawable(getResources().getDrawable(R.drawable.topnavbg));
		aBar.setDisplayShowCustomEnabled(true);
		aBar.setCustomView(actionBarLayout);
		ImageView backImageView = (ImageView) actionBarLayout
				.findViewById(R.id.back);
		backImageView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The custom back image finishes the activity, just as the home item does in
				// onOptionsItemSelected().
				SelectedAddressActivty.this.finish();
			}
		});
		return true;
	}

	@Override
	/**
	 * Settings and HOME button for Actionbar clicked here
	 */
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle presses on the action bar items
		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
			return true;
		// The settings item is consumed here and triggers no action.
		case R.id.action_settings:
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}

	/**
	 * This method will create custom bitmap for marker/Map items of custom view type
	 */
	public Bitmap createDrawableFromView(Context context, View view) {
		DisplayMetrics displayMetrics = new DisplayMetrics();
		((SelectedAddressActivty) context).getWindowManager().getDefaultDisplay()
				.getMetrics(displayMetrics);
		view.setLayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		// A raw pixel count has its mode bits at zero, which is MeasureSpec.UNSPECIFIED, so the
		// view measures to its content size rather than to the screen size.
		view.measure(displayMetrics.widthPixels, displayMetrics.heightPixels);
		view.layout(0, 0, displayMetrics.widthPixels,
				displayMetrics.heightPixels);
		view.buildDrawingCache();
		// The bitmap uses the measured size, not the screen size. At 4 bytes per ARGB_8888 pixel,
		// a 40x50 marker takes 8000 bytes.
		Bitmap bitmap = Bitmap.createBitmap(view.getMeasuredWidth(),
				view.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		view.draw(canvas);
		return bitmap;
	}
}
