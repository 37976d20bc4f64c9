package com.veldato.bravo.bravodish;

import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.veldato.bravo.bravodish.fragment.MainFeedFragment;
import com.veldato.bravo.bravodish.holder.Event;
import com.veldato.bravo.bravodish.holder.EventList;
import com.veldato.bravo.bravodish.utils.Logger;
import com.veldato.bravo.bravodish.utils.StoreDetails;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

// This activity displays the content which was saved as favorites by the user
public class FavoritesActivity extends BaseActivity {
	private final String TAG = getClass().getSimpleName();
	private EventList favEventList;
	int adindex = 1;
	/**
	 * True from this activity's onCreate until its onDestroy, so other code can tell that the
	 * favorites screen is alive.
	 */
	public static boolean FAV_TAG;

	/**
	 * called when activity is created
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Logger.i(TAG, "onCreate()");
		FAV_TAG = true; // flag is set to true in favorites
		// On first creation, and on a recreation that restored no feed fragment (the empty state
		// is plain views). Otherwise the fragment manager restores the feed fragment itself, and
		// replacing it again here would rebuild it needlessly.
		if (savedInstanceState == null
				|| getSupportFragmentManager().findFragmentById(R.id.frgament_container) == null) {

			final Bundle bundle = new Bundle();
			// the id of the current show is fetched
			String currentShowID = StoreDetails.getCurrentShowID(this);

			// JSON string id favorites is fetched and is assigned to the
			// favString
			String favString = StoreDetails.getFavorites(this, currentShowID);

			// Gson returns null for a null or empty JSON string, so having no stored favorites
			// leads to the empty-state branch below.
			favEventList = new Gson().fromJson(favString, EventList.class);

			// if fav eventlist is not null
			if (favEventList != null) {
				if (favString != null && favEventList != null) {
					// add ad event to eventlist
					Iterator<Event> iterator = favEventList.getEvents()
							.iterator();
					// Items and ads go into a new list, because adding to the list being iterated
					// would break the iterator.
					List<Event> eventsWithAds = new ArrayList<Event>();
					while (iterator.hasNext()) {
						// events are added as list
						Event favEvent = iterator.next();
						eventsWithAds.add(favEvent);
						// after every third event an ad event is added to the
						// eventlist
						if (adindex % 3 == 0) {
							Event adEvent = new Event();
							adEvent.setAdItem(true);
							eventsWithAds.add(adEvent);
						}
						adindex++;
					}
					favEventList.setEvents(eventsWithAds);
				}
				// data added to bundle
				bundle.putSerializable(MainFeedActivity.EVENTS, (Serializable) favEventList
						.getEvents());
				Logger.d(TAG, "bundle: " + (bundle == null));
				Fragment homeFragment = new MainFeedFragment();
				homeFragment.setArguments(bundle);
				FragmentTransaction fragmentTransition = getSupportFragmentManager()
						.beginTransaction();
				fragmentTransition.replace(R.id.frgament_container,
						homeFragment);
				fragmentTransition.commit();
			} else {
				//if favs list is null populating the mainfeed fragment and making it empty
				LayoutInflater.from(this).inflate(
						R.layout.fragment_mainfeed, mainView);
				// These views come from the feed layout inflated into mainView just above. They
				// are used to show the no-favorites icon and message and to hide the spinner.
				RelativeLayout rl = (RelativeLayout) findViewById(R.id.rl);
				rl.setBackgroundColor(getResources().getColor(R.color.white));
				ImageView no_fav_icon = (ImageView) findViewById(R.id.no_fav_icon);
				TextView txtMessage = (TextView) findViewById(R.id.no_items_txtvw);
				txtMessage.setTypeface(BravoApplication.HELVETICA_NEUE_LIGHT);
				txtMessage.setTextSize(20F);
				txtMessage.setVisibility(View.VISIBLE);
				no_fav_icon.setVisibility(View.VISIBLE);
				ProgressBar pBar = (ProgressBar) findViewById(R.id.progressbar);
				pBar.setVisibility(View.GONE);
			}
		} else {
			// On recreation only the orientation is logged. The restored fragments keep their own
			// state.
			Logger.d(TAG, "GalleryCardFragment started.");
			if (getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE) {
				Logger.d(TAG, "orientationChange:: SCREEN_ORIENTATION_PORTRAIT");

			} else
				Logger.d(TAG, "orientationChange:: SCREEN_ORIENTATION_LANDSCAPE");

		}

	}

	@Override
	protected void onResume() {
		super.onResume();
		Logger.i(TAG, "onResume()");
	}

	// called when the back button is pressed
	@Override
	public void onBackPressed() {
		Logger.d(TAG, "onBackPressed():");
		// A visible cards fragment is closed first. The default back behaviour runs only when
		// nothing was closed. The exit animation is applied in both cases.
		boolean isRemoved = removeFragment();
		if (!isRemoved)
			super.onBackPressed();
		overridePendingTransition(R.anim.no_animation, R.anim.out_to_right);
	}

	// method to create the option menu
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		Logger.i(TAG, "onCreateOptionsMenu()");
		return super.onCreateOptionsMenu(menu);
	}

	// called on the click of option menu
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		Logger.i(TAG, "onOptionsItemSelected:" + getActionBar().getTitle());
		boolean flag;
		Fragment fragmentTemp = null;
		// The cards fragment is looked up only when something is on the back stack.
		if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
			// finding the fragment object by the tag name and remove it
			fragmentTemp = getSupportFragmentManager().findFragmentByTag(
					MainFeedFragment.FRAGMENT_TAG);
		}
		// Only a visible FRAGMENT_CARDS fragment is closed. Any other menu item goes to the
		// superclass.
		if (fragmentTemp != null && fragmentTemp.isVisible()) {
			FragmentManager fm = getSupportFragmentManager();
			FragmentTransaction fragmentTransaction = fm.beginTransaction();
			fragmentTransaction.setCustomAnimations(R.anim.in_from_right,
					R.anim.out_to_left);
			fragmentTransaction.remove(fragmentTemp);
			fragmentTransaction.commit();
			// popping the backstack
			fm.popBackStack();
			getActionBar().setTitle("");
			flag = true;
		} else {
			flag = super.onOptionsItemSelected(item);
		}
		return flag;
	}

	//to remove the fragment
	public boolean removeFragment() {
		boolean flag;
		Fragment fragmentTemp = null;

		if (getSupportFragmentManager().getBackStackEntryCount() != 0) {
			// getting the fragment object by tag name
			getSupportFragmentManager()
					.getBackStackEntryAt(
							getSupportFragmentManager()
									.getBackStackEntryCount() - 1).getName();
			fragmentTemp = getSupportFragmentManager().findFragmentByTag(
					MainFeedFragment.FRAGMENT_TAG);
		}
		// Same closing steps as the menu handler: remove the fragment, pop its back stack entry
		// and clear the title.
		if (fragmentTemp != null && fragmentTemp.isVisible()) {
			FragmentManager fm = getSupportFragmentManager();
			FragmentTransaction fragmentTransaction = fm.beginTransaction();
			fragmentTransaction.setCustomAnimations(R.anim.in_from_right,
					R.anim.out_to_left);
			fragmentTransaction.remove(fragmentTemp);
			fragmentTransaction.commit();
			// popping the fragment from the backstack
			fm.popBackStack();
			// setting the title of the actionbar
			getActionBar().setTitle("");
			flag = true;
		} else {
			flag = false;
		}
		return flag;
	}

	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// flag is set to false
		FAV_TAG = false;
	}
}
