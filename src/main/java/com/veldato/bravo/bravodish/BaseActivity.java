/*
 * Provides the base screen for the app's feed, favorites and settings screens. It offers a sliding
 * drawer of shows and menu rows built from the stored version JSON, a custom action bar with an
 * unread badge and the show logo, favorite toggling, sharing of feed events by mail, Instagram,
 * Facebook and Twitter, and location lookup. onCreate builds the drawer, and drawer clicks go
 * through onSelectItem, which starts the chosen screen or, for a show switch, waits for image
 * downloads to call back. Share methods fill the shared title, imageUrl, message and postURL
 * fields through getShareValues and set shareTarget before an image fetch, so the image callbacks
 * know where to send the result. Location state sits in static fields shared by every instance.
 */
package com.veldato.bravo.bravodish;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.FragmentActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galdador.emkit.main.GATrackerEmkit;
import com.fiksu.asotracking.FiksuTrackingManager;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.gson.Gson;
import com.veldato.bravo.bravodish.adapter.HubAdapter;
import com.veldato.bravo.bravodish.asynctask.GetImageResAsyncTask;
import com.veldato.bravo.bravodish.asynctask.GetVersionDataAsyncTask;
import com.veldato.bravo.bravodish.asynctask.SendImageEmailAsyncTask;
import com.veldato.bravo.bravodish.facebook.BravoFaceBookActivity;
import com.veldato.bravo.bravodish.fragment.MainFeedFragment;
import com.veldato.bravo.bravodish.holder.CardObjectLogos;
import com.veldato.bravo.bravodish.holder.Event;
import com.veldato.bravo.bravodish.holder.EventList;
import com.veldato.bravo.bravodish.holder.MenuListItem;
import com.veldato.bravo.bravodish.holder.ShowList;
import com.veldato.bravo.bravodish.holder.Shows;
import com.veldato.bravo.bravodish.holder.VersionShowList;
import com.veldato.bravo.bravodish.inbox.InboxActivity;
import com.veldato.bravo.bravodish.notifier.GetImageResNotifier;
import com.veldato.bravo.bravodish.notifier.GetVersionDataNotifier;
import com.veldato.bravo.bravodish.notifier.ImageDownloadNotifier;
import com.veldato.bravo.bravodish.twitter.BravoTwitter;
import com.veldato.bravo.bravodish.utils.ImageStorage;
import com.veldato.bravo.bravodish.utils.Logger;
import com.veldato.bravo.bravodish.utils.StoreDetails;
import com.veldato.bravo.bravodish.utils.Typefaces;
import com.veldato.bravo.bravodish.utils.Utility;
import com.veldato.bravo.bravodish.views.MultiDirectionSlidingDrawer;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

/**
 * Receives three kinds of callback: an image fetched for sharing, images downloaded during a show
 * switch, and version data fetched when the app returns to the foreground.
 */
public class BaseActivity extends FragmentActivity implements
		GetImageResNotifier, ImageDownloadNotifier, GetVersionDataNotifier {

	/**
	 * Variables for Private classes
	 */
	private final String TAG = getClass().getSimpleName() + ":Base";
	/**
	 * Recreated on every setHubMenuItems call from menuList and hubImgList, so any earlier
	 * reference to it stops showing the current rows.
	 */
	private HubAdapter hubAdapter;
	/**
	 * Recomputed in onCreateOptionsMenu and copied to BravoApplication.unreadCount just before the
	 * drawer opens.
	 */
	private int totalUnreadCount = 0;
	/**
	 * Set by onSelectItem; for a show switch it must still hold the splash intent when
	 * onImageDownloadSuccess runs later, because that callback starts it.
	 */
	Intent hubItemintent = null;

	/**
	 * The fragment container view, public so code outside this class can reach it.
	 */
	public ViewGroup mainView;
	private MultiDirectionSlidingDrawer mDrawer;
	private ListView mDrawerLeftList = null;

	/**
	 * Drawer rows whose key equals this value, ignoring case, are dropped in setHubMenuItems.
	 */
	private final String OFFERSKEY = "offers1";
	/**
	 * Either "Twitter" or "Instagram", written by twitter() or instagram() just before an image
	 * fetch; it stays null until the first image share.
	 */
	private String shareTarget;
	/**
	 * The current show taken from stored version data by setHubMenuItems; onCreateOptionsMenu
	 * reads its logo, so setHubMenuItems must have run first.
	 */
	private Shows show;
	private Bundle bundleShow;

	/**
	 * These four arrays are filled together and share one index per drawer row.
	 */
	private String[] menuList = null;
	private String[] hubImgList = null;
	private String[] key = null;
	private String[] ID = null;

	private Dialog dialogTwitter;
	/**
	 * Static, so one value applies to every screen; getShareValues appends it after a space to
	 * each share message.
	 */
	public static String HASHTAG = "";
	/**
	 * Set to true by favorite() whenever a non-empty type is passed; no code in this class sets it
	 * back to false.
	 */
	public static boolean UNFAV_IN_FULLVIEW = false;
	/**
	 * The downloaded image file handed to BravoTwitter when the compose dialog's post button is
	 * tapped.
	 */
	private File casted_image;
	/**
	 * Static, so a single location manager and listener are shared by all instances; getLocation
	 * replaces both, and onDestroy clears the listener only when this screen created it.
	 */
	public static LocationManager bravoLM = null;
	public static LocationListener bravoLL = null;
	/**
	 * The view that gets top padding equal to the action bar height, so content is not hidden
	 * under the overlaid bar.
	 */
	private View hubMenuView;

	/**
	 * return the sliding drawer
	 * 
	 * @return
	 */
	public MultiDirectionSlidingDrawer getmDrawer() {
		return mDrawer;
	}

	/**
	 * return HubAdapter object
	 * 
	 * @return
	 */
	public HubAdapter getHubAdapter() {
		return hubAdapter;
	}

	@Override
	protected void onDestroy() {
		// Logs a terminate event each time any screen built on this class is destroyed, not only
		// when the app exits.
		GATrackerEmkit.logEvent("eMKitTerminate", "eMKitTerminate",
				"terminate_app", null);
		// The GPS listener that this screen registered goes with it, whether or not a fix came.
		if (bravoLL instanceof Mylocationlistener && ((Mylocationlistener) bravoLL).owner() == this) {
			bravoLM.removeUpdates(bravoLL);
			bravoLL = null;
		}
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Logger.i(TAG, "onCreate()");
		setContentView(R.layout.activity_base);

		// The container id is looked up exactly as spelled in the layout.
		mainView = (ViewGroup) findViewById(R.id.frgament_container);

		// adjusting the size of view with action bar height
		hubMenuView = findViewById(R.id.content);
		// Only the main feed is padded here; onCreateOptionsMenu pads the favorites screen too,
		// after the menu is built.
		float actionBarHeight = getResources().getDimension(
				R.dimen.abc_action_bar_default_height);
		if (hubMenuView != null && this instanceof MainFeedActivity)
			hubMenuView.setPadding(0, (int) actionBarHeight, 0, 0);

		mDrawer = (MultiDirectionSlidingDrawer) findViewById(R.id.drawer);
		mDrawerLeftList = (ListView) findViewById(R.id.list_view);

		// StoreDetails must already hold a version response, because the parsed object goes to
		// setHubMenuItems without a null check.
		String response = StoreDetails.getVersionResponse(this);
		Gson gson = new Gson();
		VersionShowList storedVersionData = gson.fromJson(response,
				VersionShowList.class);
		setHubMenuItems(storedVersionData);
		// Reads hubImgList, so it depends on setHubMenuItems having run on the line before.
		Logger.v(TAG, "hubImgList: " + hubImgList.length);

		// here we get the all events of screenon and screenoff
		IntentFilter filter = new IntentFilter(Intent.ACTION_SCREEN_ON);
		filter.addAction(Intent.ACTION_SCREEN_OFF);
		BroadcastReceiver mReceiver = new BravoScreenReceiver();
		registerReceiver(mReceiver, filter);

	}

	/**
	 * Builds the drawer rows from two sources: first every entry of storedVersionData's show list, then
	 * the menu list of the current show. If either list holds an entry keyed OFFERSKEY (any case),
	 * every such entry is left out. menuList, hubImgList, key and ID stay parallel, with the same
	 * length and order, because the click listener reads all four at one position.
	 */
	private void setHubMenuItems(VersionShowList storedVersionData) {
		// getShowIndex picks the current show's position in getShows(); that show's menu list
		// supplies the second group of drawer rows.
		int current_show = Utility.getShowIndex(this, storedVersionData);
		show = storedVersionData.getShows().get(current_show);

		// Each show-list row's ID is compared with this value to choose between the selected icon
		// and the plain icon.
		String showId = StoreDetails.getCurrentShowID(this);
		int showlistSize = storedVersionData.getShowList().size();

		// The two scans below only decide which build branch runs; they keep looping after a
		// match.
		boolean listsContainOffer = false;

		// check is there any show level OFFER entry in Show List LIST:
		// storedVersionData.getShowList()
		for (int m = 0; m < showlistSize; m++) {

			if ((storedVersionData.getShowList().get(m).getKey())
					.equalsIgnoreCase(OFFERSKEY)) {

				listsContainOffer = true;
			}
		}
		// check is there any show level OFFER entry in MENULIST:
		// show.getMenuList()
		for (int n = 0; n < show.getMenuList().size(); n++) {

			if ((show.getMenuList().get(n).getKey())
					.equalsIgnoreCase(OFFERSKEY)) {

				listsContainOffer = true;
			}
		}

		// Rows are indexed across both sources. For example, 3 shows and 4 menu items give
		// totalSize 7: i from 0 to 2 reads the show list, and i from 3 to 6 reads menu item i - 3.
		int totalSize = showlistSize + show.getMenuList().size();

		List<String> menuNames = new ArrayList<String>();
		List<String> hubImages = new ArrayList<String>();
		List<String> rowKeys = new ArrayList<String>();
		List<String> rowIds = new ArrayList<String>();

		// When offers rows are skipped, the list positions no longer match i, so each row is
		// appended to the four lists rather than placed at i.
		if (listsContainOffer) {
			for (int i = 0; i < totalSize; i++) {
				if (i < showlistSize) {
					if (!(OFFERSKEY).equalsIgnoreCase(storedVersionData
							.getShowList().get(i).getKey())) {
						// this is showList data
						menuNames.add(storedVersionData.getShowList().get(i)
								.getShowName());
						rowKeys.add(storedVersionData.getShowList().get(i).getKey());
						rowIds.add(storedVersionData.getShowList().get(i).getShowId());

						// The row for the show currently stored as selected gets the selected
						// 60x60 icon; every other show gets the normal one.
						if (showId.equals(storedVersionData.getShowList().get(i).getShowId())) {
							hubImages.add(storedVersionData.getShowList().get(i)
									.getShowIconsSelected()
									.getShow_selected_icon_60_60());
						} else {
							hubImages.add(storedVersionData.getShowList().get(i)
									.getShowIcons().getShow_icon_60_60());
						}
					} else {
						// else ignore this list
						Logger.w(TAG, "OFFERS menu item ");
					}
				} else {
					// this is show menuList data
					if (!(OFFERSKEY).equalsIgnoreCase(show.getMenuList()
							.get(i - showlistSize).getKey())) {
						// ignore label named OFFERS
						menuNames.add(show.getMenuList().get(i - showlistSize)
								.getValue());
						hubImages.add(show.getMenuList().get(i - showlistSize)
								.getIcon());
						rowKeys.add(show.getMenuList().get(i - showlistSize)
								.getKey());
						// Menu rows carry "-1" as their ID; onSelectItem receives it as showId,
						// and only the "show" key uses that argument.
						rowIds.add("-1");
					} else {
						// ignore iterating if you hit the OFFER
						Logger.w(TAG, "OFFERS menu item ");
					}
				}

			}

		} else {
			// Nothing is filtered in this branch, so the row count equals totalSize.
			for (int i = 0; i < totalSize; i++) {

				if (i < showlistSize) {
					// this is showList data
					menuNames.add(storedVersionData.getShowList().get(i).getShowName());
					rowKeys.add(storedVersionData.getShowList().get(i).getKey());
					rowIds.add(storedVersionData.getShowList().get(i).getShowId());
					// Nothing is skipped in this branch, so position i in rowIds is the ID just
					// added. The offers branch reads the ID from the show list instead, because
					// skipped entries break that alignment.
					if (showId.equals(rowIds.get(i))) {
						hubImages.add(storedVersionData.getShowList().get(i)
								.getShowIconsSelected()
								.getShow_selected_icon_60_60());
					} else {
						hubImages.add(storedVersionData.getShowList().get(i)
								.getShowIcons().getShow_icon_60_60());
					}

				} else {
					// this is show menuList data
					menuNames.add(show.getMenuList().get(i - showlistSize)
							.getValue());
					hubImages.add(show.getMenuList().get(i - showlistSize)
							.getIcon());
					rowKeys.add(show.getMenuList().get(i - showlistSize)
							.getKey());
					rowIds.add("-1");
				}

			}
		}

		// The lists become arrays because HubAdapter takes arrays and the click listener indexes
		// them by position.
		menuList = menuNames.toArray(new String[menuNames.size()]);
		hubImgList = hubImages.toArray(new String[hubImages.size()]);
		key = rowKeys.toArray(new String[rowKeys.size()]);
		ID = rowIds.toArray(new String[rowIds.size()]);

		// A fresh adapter replaces the previous one, so this method can safely run again when
		// version data is refreshed.
		hubAdapter = new HubAdapter(this, menuList, hubImgList);

		// Set the adapter for the list view
		mDrawerLeftList.setAdapter(hubAdapter);
		// Set the list's click listener
		mDrawerLeftList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The clicked position indexes key, menuList and ID, which stay aligned because
				// all three were built in one pass.
				onSelectItem(key[position], menuList[position],
						ID[position]);
			}
		});
	}

	@Override
	protected void onResume() {
		// Logs a resume event on every resume of any screen built on this class.
		GATrackerEmkit.logEvent("eMKitResume", "eMKitResume", "resume_app",
				null);
		super.onResume();

		// An open drawer is closed so a screen reached with Back shows its content.
		if (mDrawer != null && mDrawer.isOpened())
			mDrawer.close();

		// isInBG is set outside this class. It is cleared here, so only the first screen resumed
		// after the app returns refreshes version data and location.
		if (BravoApplication.isInBG) {
			BravoApplication.isInBG = false;
			BravoScreenReceiver.isScreenOn = true;

			// The task reports back through onGetVersionDataSuccess or onGetVersionDataError.
			if (Utility.isNetworkAvailable(this))
				new GetVersionDataAsyncTask(this, this).execute();
			else
				Utility.createDialog(this, "",
						getResources().getString(R.string.network_error));
			getLocation(); // Call get location method for fetch updated
			// location when App back foreground.
		}
		// Forces onCreateOptionsMenu to run again, which refreshes the unread badge and the show
		// logo.
		invalidateOptionsMenu();

	}

	@Override
	public void onBackPressed() {
		// Back first closes an open drawer; only a second press leaves the screen.
		if (mDrawer.isOpened()) {
			mDrawer.animateClose();
		} else {
			super.onBackPressed();
		}
	}

	/**
	 * Opens the screen for the list item selected from drawer
	 */
	private void onSelectItem(String name, String menuListItem, String showId) {

		// name is the row key, compared ignoring case; an unknown key only logs an error.
		// "latest", "inbox", "maps" and "show" return early with a network dialog when offline.
		// The intent of an earlier selection must not be started again for the screen already shown.
		hubItemintent = null;
		boolean isNoNetwork = false;
		// These defaults are what get tracked when the key matches no branch.
		String SCREEN_NAME = "The Latest";
		String ANALYTICS_1 = "";
		if (name.equalsIgnoreCase("latest")) {
			if (Utility.isNetworkAvailable(this)) {
				// On the main feed itself no intent is made, so only the tracking below runs.
				if (!(this instanceof MainFeedActivity)) {
					hubItemintent = new Intent(this, MainFeedActivity.class);
					hubItemintent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
				}
				SCREEN_NAME = "The Latest";
				ANALYTICS_1 = "The Latest";
			} else {
				Utility.createDialog(this, "",
						getResources().getString(R.string.network_error));
				return;
			}
		} else if (name.equalsIgnoreCase("favorites")) {
			if (!(this instanceof FavoritesActivity)) {
				hubItemintent = new Intent(this, FavoritesActivity.class);
			}
			SCREEN_NAME = "My Favorites";
			ANALYTICS_1 = "My Favorites";
		} else if (name.equalsIgnoreCase("inbox")) {
			if (Utility.isNetworkAvailable(this)) {
				ANALYTICS_1 = "My Messages";
				hubItemintent = new Intent(this, InboxActivity.class);
				SCREEN_NAME = "My Messages";
				// Records the inbox visit as purchase event 3 with a zero USD amount.
				FiksuTrackingManager.uploadPurchase(this,
						FiksuTrackingManager.PurchaseEvent.EVENT3, 0.00, "USD");
			} else {
				Utility.createDialog(this, "",
						getResources().getString(R.string.network_error));
				return;
			}
		} else if (name.equalsIgnoreCase("offers")) {
			hubItemintent = new Intent(this, CardActivity.class);
			SCREEN_NAME = "Offers";
			ANALYTICS_1 = "Offer";
			FiksuTrackingManager.uploadPurchase(this,
					FiksuTrackingManager.PurchaseEvent.EVENT4, 0.00, "USD");
		} else if (name.equalsIgnoreCase("maps")) {
			if (Utility.isNetworkAvailable(this)) {
				// Maps need Play services; when they are missing, the library's error dialog is
				// shown with request code 1122 and nothing is started.
				int result = GooglePlayServicesUtil
						.isGooglePlayServicesAvailable(this);
				if (result == ConnectionResult.SUCCESS) {
					hubItemintent = new Intent(this, MapActivity.class);
					SCREEN_NAME = "Maps";
					ANALYTICS_1 = "Map";
				} else {
					GooglePlayServicesUtil.getErrorDialog(result, this, 1122)
							.show();
					return;
				}
			} else {
				Utility.createDialog(this, "",
						getResources().getString(R.string.network_error));
				return;
			}
		} else if (name.equalsIgnoreCase("settings")) {
			if (!(this instanceof SettingActivity)) {
				hubItemintent = new Intent(this, SettingActivity.class);
			}
			SCREEN_NAME = "Settings";
			ANALYTICS_1 = "Settings";
		} else if (name.equalsIgnoreCase("show")) {
			if (Utility.isNetworkAvailable(this)) {
				// Clearing the static feed cache makes the new show load fresh feed data.
				MainFeedFragment.mainFeedEventData_static = null;

				bundleShow = new Bundle();
				bundleShow.putString("showName", menuListItem);
				bundleShow.putString("showID", showId);
				Utility.showProgressDlg(this, null);
				hubItemintent = new Intent(this, SplashOfShowsActivity.class);
				hubItemintent.putExtras(bundleShow);

				String versionResponse = StoreDetails.getVersionResponse(this);
				Gson gson = new Gson();
				VersionShowList vShowList = gson.fromJson(versionResponse,VersionShowList.class);

				// The new show ID is saved before images are downloaded for it.
				StoreDetails.saveCurrentShowID(this, showId);

				// A true result means a download is pending. In that case onImageDownloadSuccess
				// or onImageDownloadError later hides the progress dialog, starts hubItemintent
				// and finishes this screen.
				boolean downloadFlag = Utility.downloadAllImages(this,vShowList, true);

				// start right away when no image download is pending
				if (downloadFlag == false) {
					Utility.hideProgressDlg();
					startActivity(hubItemintent);
					finish();
				}

			} else {
				Utility.createDialog(this, "",
						getResources().getString(R.string.network_error));
				return;
			}

		} else {
			Logger.e(TAG, "showSwitch Option NOT Exist");
		}

		// CLEAR_TOP removes screens above an existing instance of the target. A show switch is
		// never started here, because it starts either above or in the download callback.
		if (hubItemintent != null) {
			hubItemintent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			if (!name.equalsIgnoreCase("show") && !isNoNetwork)
				startActivity(hubItemintent);
		}

		// A show switch is tracked with "Switch" labels; every other choice uses its ANALYTICS_1
		// name for three fields.
		if (!name.equalsIgnoreCase("show"))
			Utility.trackOmnitureState(this, SCREEN_NAME, "", "",
					ANALYTICS_1, ANALYTICS_1, ANALYTICS_1, "");
		else
			Utility.trackOmnitureState(this, SCREEN_NAME, "", "", "Switch",
					ANALYTICS_1, "Switch", "");

		// The slide transition is requested even when no screen was started.
		overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);

	}

	@SuppressLint({ "InflateParams", "NewApi" })
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		// Display the custom ActionBar
		ViewGroup actionbarLayout = (ViewGroup) this.getLayoutInflater()
				.inflate(R.layout.action_bar, null);

		// Recounted each time the menu is rebuilt, for example after invalidateOptionsMenu in
		// onResume.
		totalUnreadCount = Utility.countUnreadFiltered(this);

		RelativeLayout count_layout = (RelativeLayout) actionbarLayout
				.findViewById(R.id.count_layout);
		count_layout.setClickable(true);

		// Tapping the badge opens the inbox and closes the drawer if it is open, with the same
		// purchase event as the drawer's inbox row.
		count_layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				FiksuTrackingManager.uploadPurchase(BaseActivity.this,
						FiksuTrackingManager.PurchaseEvent.EVENT3, 0.00, "USD");
				Intent intent = new Intent(BaseActivity.this,
						InboxActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				if (mDrawer.isOpened()) {
					mDrawer.animateClose();
				}
				startActivity(intent);
			}
		});
		// INVISIBLE rather than GONE keeps the badge's space in the action bar when the count is
		// zero.
		if (totalUnreadCount > 0) {
			count_layout.setVisibility(View.VISIBLE);
			TextView count_text = (TextView) actionbarLayout.findViewById(R.id.count_text);
			count_text.setText("" + totalUnreadCount);
		} else {
			count_layout.setVisibility(View.INVISIBLE);
		}

		ImageView hubImageView = (ImageView) actionbarLayout .findViewById(R.id.hub_image);

		// ...................increasing the content view buffer size, so that
		// hub view will adjust accordingly...........................//

		// adjusting the size of view with action bar height
		float actionBarHeight = getResources().getDimension(
				R.dimen.abc_action_bar_default_height);

		// Both the main feed and favorites get top padding equal to the action bar height.
		if (hubMenuView != null
				&& (this instanceof MainFeedActivity || this instanceof FavoritesActivity))
			hubMenuView.setPadding(0, (int) actionBarHeight, 0, 0);

		// set on click listener

		hubImageView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// The hub button toggles the drawer. Before opening, it stores the unread count in
				// BravoApplication.unreadCount and redraws the adapter rows.
				if (!mDrawer.isOpened()) {
					BravoApplication.unreadCount = totalUnreadCount;
					hubAdapter.notifyDataSetChanged();
					mDrawer.animateOpen();
				} else {
					mDrawer.animateClose();
				}
			}
		});

		ImageView title_img = (ImageView) actionbarLayout.findViewById(R.id.title_img);
		/********** Set the Show Logo here ***********************/
		String imageName = show.getShowId() + "_logo";
		String URL = show.getShowLogos().getShow_logo_367_90();
		if (ImageStorage.checkifImageExists(getApplicationContext(),imageName)) {

			Bitmap bmp = ImageStorage.getImage(getApplicationContext(),"/" + imageName);
			title_img.setBackgroundResource(0);
			title_img.setImageBitmap(bmp);
		} else {
			Logger.e(TAG, "show logo:" + URL);
			Picasso.with(this).load(URL).placeholder(R.drawable.ic_loading).error(R.drawable.ic_loading).into(title_img);
		}

		// Set up the ActionBar
		final ActionBar aBar = getActionBar();
		// Only the custom view is displayed, which hides the default title and home icon.
		aBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);

		aBar.setBackgroundDrawable(getResources().getDrawable(R.drawable.topnavbg));

		aBar.setDisplayShowCustomEnabled(true);
		aBar.setCustomView(actionbarLayout);

		// Returning true keeps the menu and its custom action bar shown.
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Home toggles the drawer; the settings item is consumed without any action; other items
		// go to the superclass.
		switch (item.getItemId()) {
		case android.R.id.home:
			if (!mDrawer.isOpened()) {
				mDrawer.animateOpen();
			} else {
				mDrawer.animateClose();
			}
			return true;
		case R.id.action_settings:
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}

	/**
	 * Fills BravoApplication's static typeface fields from bundled font files through
	 * Typefaces.get.
	 */
	@SuppressWarnings("unused")
	private void loadSohoProFonts() {
		BravoApplication.SOHOPRO_ITALIC = Typefaces.get(this,
				"fonts/SohoPro/SohoPro-Italic.ttf");
		BravoApplication.SOHOPRO_LIGHT = Typefaces.get(this,
				"fonts/SohoPro/SohoPro-Light.otf");
		BravoApplication.SOHOPRO_LIGHTITALIC = Typefaces.get(this,
				"fonts/SohoPro/SohoPro-LightItalic.otf");
		BravoApplication.SOHOPRO_MEDIUM = Typefaces.get(this,
				"fonts/SohoPro/SohoPro-Medium.otf");
		BravoApplication.SOHOPRO_MEDIUMITALIC = Typefaces.get(this,
				"fonts/SohoPro/SohoPro-MediumItalic.otf");
		BravoApplication.SOHOPRO_REGULAR = Typefaces.get(this,
				"fonts/SohoPro/SohoPro-Regular.ttf");
		BravoApplication.SOHOPRO_EXTRABOLDITALIC = Typefaces.get(this,
				"fonts/SohoPro/SohoPro-MediumItalic.otf");

		BravoApplication.INTERSATE_BOLD = Typefaces.get(this,
				"fonts/Interstate/Interstate-Bold.otf");

		BravoApplication.HELVETICA_NEUE_REGULAR = Typefaces.get(this,
				"fonts/HelveticaNeue/HelveticaNeueRegular-Bd.otf");
		BravoApplication.HELVETICA_NEUE_LIGHT = Typefaces.get(this,
				"fonts/HelveticaNeue/HelveticaNeue_Lt.ttf");
		BravoApplication.HELVETICA_NEUE_MEDIUM = Typefaces.get(this,
				"fonts/HelveticaNeue/HelveticaNeue_Med.ttf");
		BravoApplication.HELVETICA_NEUE_BOLD = Typefaces.get(this,
				"fonts/HelveticaNeue/HelveticaNeue-Bold.ttf");
	}

	/**
	 * For handle favorite and UN favorite task
	 * 
	 * @param type
	 * @param mEvent
	 * @param fragment
	 * @param view
	 * @param defColor
	 */

	public void favorite(String type, Event mEvent, MainFeedFragment fragment,
			ImageView view, int defColor) {

		String initValue, showId;

		Gson gson = new Gson();
		EventList eList;

		// Favorites are stored as EventList JSON, one list per show ID, so toggling affects only
		// the current show.
		showId = StoreDetails.getCurrentShowID(this);
		boolean newContent = false;

		// check unFavrate of favorite card
		if (type != null && type.length() > 0) {
			UNFAV_IN_FULLVIEW = true;
		}
		// An event already marked favorite is removed. Every stored entry with the same card UUID,
		// compared ignoring case, is taken out, and the list is saved after each removal.
		if ((mEvent).isFavorite()) {
			initValue = StoreDetails.getFavorites(this, showId);
			eList = gson.fromJson(initValue, EventList.class);
			for (int lstIndx = 0; lstIndx < eList.getEvents().size(); lstIndx++) {
				Event eventItem = eList.getEvents().get(lstIndx);

				if (eventItem.getCard().getObject().getUuid()
						.equalsIgnoreCase(mEvent.getCard().getObject().getUuid())) {
					eList.getEvents().remove(lstIndx);
					StoreDetails.saveFav(this, showId, gson.toJson(eList,EventList.class));
					mEvent.setFavorite(false);
					// defColor 1 restores the white icon and 2 the gray one; any other value
					// leaves the icon unchanged.
					if (defColor == 1)
						view.setImageResource(R.drawable.selector_fav_btn_white);
					else if (defColor == 2)
						view.setImageResource(R.drawable.selector_fav_btn_gray);

					// The fragment refreshes its list only when the favorites screen is the active
					// context.
					if (fragment != null && FavoritesActivity.FAV_TAG) {
						fragment.onRefreshList(mEvent.getCard().getObject().getUuid());
					}
				}
			}
		} else {
			// With nothing stored yet for this show, a new one-event list is created and saved.
			if (StoreDetails.getFavorites(this, showId) == null) {
				ArrayList<Event> eventList = new ArrayList<Event>();
				mEvent.setFavorite(true);
				view.setImageResource(R.drawable.ic_fav_yellow);
				eventList.add(mEvent);
				eList = new EventList();
				eList.setEvents(eventList);
				StoreDetails.saveFav(this, showId, gson.toJson(eList,EventList.class));
			} else {
				initValue = StoreDetails.getFavorites(BaseActivity.this,
						showId);
				eList = gson.fromJson(initValue, EventList.class);
				// newContent ends true only when no stored UUID matches, because a match breaks
				// out with false. For example, with stored UUIDs A and B, adding C gives true;
				// adding B gives false and nothing is saved.
				if (eList.getEvents().size() != 0) {
					for (Event event : eList.getEvents()) {
						if (event.getCard().getObject().getUuid()
								.equalsIgnoreCase(mEvent.getCard().getObject().getUuid())) {
							newContent = false;
							break;
						} else {
							newContent = true;
						}
					}
					if (newContent) {
						mEvent.setFavorite(true);
						view.setImageResource(R.drawable.ic_fav_yellow);
						eList.getEvents().add(mEvent);
						StoreDetails.saveFav(BaseActivity.this, showId,gson.toJson(eList, EventList.class));
					}
				} else {
					// A stored but empty list gets the event added without any duplicate check.
					mEvent.setFavorite(true);
					view.setImageResource(R.drawable.ic_fav_yellow);
					eList.getEvents().add(mEvent);
					StoreDetails.saveFav(BaseActivity.this, showId,gson.toJson(eList, EventList.class));
				}
			}
		}
	}

	/**
	 * Written by getShareValues and read by the share methods and the image callbacks; each new
	 * share overwrites them.
	 */
	private String title, imageUrl, message, postURL;

	/**
	 * For send mail to our friends:
	 * 
	 * @param type
	 * @param mEvent
	 * @param index
	 */
	public void sendMail(String type, Event mEvent, int index) {
		if (Utility.isNetworkAvailable(this)) {
			// getShareValues must run before the task is built, because the task reads imageUrl
			// and message.
			getShareValues(mEvent, index);
			Utility.showProgressDlg(this, null);
			SendImageEmailAsyncTask async = new SendImageEmailAsyncTask(
					getApplicationContext(), imageUrl, getResources()
							.getString(R.string.email_share_text), message);
			async.execute();
			// The section label is "My Favorites" when FAV_TAG is set and "The Latest" otherwise;
			// the other share methods use the same rule.
			String SECTION = null;
			if (FavoritesActivity.FAV_TAG) {
				SECTION = "My Favorites";
			} else {
				SECTION = "The Latest";
			}
			Utility.trackOmnitureState(this, "Share via Mail",
					"Bravo Dish Share - Mail", "Event1", "Share", SECTION,
					mEvent.getCard().getType(), "Bravo Dish Share - Mail");
		} else {
			Utility.createDialog(this, "",
					getResources().getString(R.string.network_error));
		}
	}

	/**
	 * For send instagram:
	 * 
	 * @param type
	 * @param mEvent
	 * @param index
	 */
	public void instagram(String type, Event mEvent, int index) {
		if (Utility.isNetworkAvailable(this)) {
			// A null launch intent means the Instagram app is not installed, which leads to the
			// dialog below.
			Intent intent = this.getPackageManager()
					.getLaunchIntentForPackage("com.instagram.android");
			getShareValues(mEvent, index);
			if (intent != null) {
				// With an image URL, the image is downloaded first and shared from
				// onGetImageResSuccess, or from onGetImageResError if the download fails.
				if (imageUrl != null) {
					// shareTarget tells onGetImageResSuccess and onGetImageResError which target the
					// downloaded image is for. It must be set before the task starts.
					shareTarget = "Instagram";

					synchronized (this) {
						new GetImageResAsyncTask(BaseActivity.this, mEvent)
								.execute(imageUrl, "/bravoInstagram");
					}

				} else {
					try {

						Bitmap bitmap = BitmapFactory.decodeResource(
								getResources(), R.drawable.ic_instagram_gray);

						String extStorageDirectory = Environment
								.getExternalStorageDirectory().toString();
						// Without an image URL, the bundled gray Instagram icon is written as a
						// PNG to external storage, replacing any earlier file. It is then inserted
						// into MediaStore so the share intent gets a content URI.
						File file = new File(extStorageDirectory,
								"twitter_icon.PNG");
						if (file.exists()) {
							file.delete();
						}
						file.createNewFile();
						FileOutputStream outStream = new FileOutputStream(file);
						bitmap.compress(Bitmap.CompressFormat.PNG, 100,
								outStream);
						outStream.flush();
						outStream.close();
						String path = file.getAbsolutePath();
						Intent shareIntent = new Intent(Intent.ACTION_SEND);
						shareIntent.setType("image/*");
						shareIntent.putExtra(Intent.EXTRA_STREAM, Uri
								.parse(MediaStore.Images.Media.insertImage(
										getContentResolver(), path, "", "")));
						shareIntent.putExtra(Intent.EXTRA_TEXT, message);
						shareIntent.setPackage("com.instagram.android");
						// Request code 0 is used for Instagram shares; this class does not
						// override onActivityResult.
						startActivityForResult(shareIntent, 0);
					} catch (FileNotFoundException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				String SECTION = null;
				if (FavoritesActivity.FAV_TAG) {
					SECTION = "My Favorites";
				} else {
					SECTION = "The Latest";
				}
				Utility.trackOmnitureState(this, "Share via Instagram Click",
						"Bravo Dish Share - Instagram", "Event1", "Share",
						SECTION, mEvent.getCard().getType(),
						"Bravo Dish Share - Instagram");
			} else {
				Utility.createDialogCustom(this,
						getResources().getString(R.string.instagram_ttl),
						getResources()
								.getString(R.string.instagram_not_installed),
						false);
			}
		} else {
			Utility.createDialog(this, "",
					getResources().getString(R.string.network_error));
		}
	}

	/**
	 * For send facebook:Sharing and poting
	 * 
	 * @param type
	 * @param mEvent
	 * @param index
	 */
	public void facebook(String type, Event mEvent, int index) {
		if (Utility.isNetworkAvailable(this)) {
			Utility.showProgressDlg(BaseActivity.this, null);
			getShareValues(mEvent, index);
			// The share values travel to the Facebook screen as bundle extras, and the posting
			// happens there.
			Intent intent = new Intent(this, BravoFaceBookActivity.class);
			Bundle bundle = new Bundle();
			bundle.putString("IMAGE_URL", imageUrl);
			bundle.putString("TXT_SHARE", message);
			bundle.putString("TXT_TITLE", title);
			bundle.putString("TXT_POST_URL", postURL);
			intent.putExtras(bundle);
			startActivity(intent);

			String SECTION = null;
			if (FavoritesActivity.FAV_TAG) {
				SECTION = "My Favorites";
			} else {
				SECTION = "The Latest";
			}
			// Photo cards are tracked as sponsor clicks with the card title; every other type is
			// tracked as a share with the card type.
			if (mEvent.getCard().getType().equalsIgnoreCase("Photo")) {
				Utility.trackOmnitureState(
						this,
						"Sponsor Facebook Click",
						"Bravo Dish Sponsor - Facebook",
						"Event1",
						"Sponsor",
						SECTION,
						mEvent.getCard().getObject().getTitle(),
						"Bravo Dish Sponsor - Facebook");
			} else {
				Utility.trackOmnitureState(this, "Share via Facebook Click",
						"Bravo Dish Share - Facebook", "Event1", "Share",
						SECTION, mEvent.getCard().getType(),
						"Bravo Dish Share - Facebook");
			}
		} else {
			Utility.createDialog(this, "",
					getResources().getString(R.string.network_error));
		}
	}

	/**
	 * For send Twitter: uses the Twitter app when it is installed, otherwise
	 * tweets through BravoTwitter
	 */

	public void twitter(String type, Event mEvent, int index) {
		if (Utility.isNetworkAvailable(this)) {
			getShareValues(mEvent, index);
			Intent intent = null;
			intent = this.getPackageManager().getLaunchIntentForPackage(
					"com.twitter.android");

			// Launch intent present means the Twitter app is installed. Text-only shares go
			// straight to it; shares with an image download first and continue in
			// onGetImageResSuccess.
			if (intent != null) {
				if (imageUrl == null) {
					intent = new Intent(Intent.ACTION_SEND);
					intent.setType("text/plain");
					intent.putExtra(Intent.EXTRA_TEXT, message);
					intent.setPackage("com.twitter.android");
					startActivity(intent);
					Logger.e(TAG, "WIthout imageurl");
				} else {
					shareTarget = "Twitter";
					synchronized (this) {
						new GetImageResAsyncTask(BaseActivity.this, mEvent)
								.execute(imageUrl, "/bravoTwitter");
					}
				}

			} else {

				// Without the app, BravoTwitter tweets the text directly, or after the download
				// through the compose dialog in onGetImageResSuccess.
				if (imageUrl == null) {
					new BravoTwitter(this).doTweetTask(message, null);
				} else {
					shareTarget = "Twitter";
					new GetImageResAsyncTask(BaseActivity.this, mEvent).execute(
							imageUrl, "/bravoTwitter");

				}

			}
			String SECTION = null;
			if (FavoritesActivity.FAV_TAG) {
				SECTION = "My Favorites";
			} else {
				SECTION = "The Latest";
			}
			if (mEvent.getCard().getType().equalsIgnoreCase("Photo")) {
				Utility.trackOmnitureState(this, "Sponsor Twitter Click",
						"Bravo Dish Sponsor - Twitter", "Event1", "Sponsor",
						SECTION, mEvent.getCard().getObject().getTitle(),
						"Bravo Dish Sponsor - Twitter");
			} else {
				Utility.trackOmnitureState(this, "Share via Twitter Click",
						"Bravo Dish Sponsor - Twitter", "Event1", "Share",
						SECTION, mEvent.getCard().getType(),
						"Bravo Dish Share - Twitter");
			}
		} else {
			Utility.createDialog(this, "",
					getResources().getString(R.string.network_error));
		}
	}

	/**
	 * Get common values for share
	 * 
	 * @param mEvent
	 * @param index
	 */
	private void getShareValues(Event mEvent, int index) {
		// mEvent and its card are read here before any null check, so both must be non-null.
		String type = mEvent.getCard().getType();

		Logger.e(TAG, "imageURL before getShareVale" + imageUrl);

		// get Message for Share & Post:
		if (mEvent.getCard().getObject().getSocial() != null
				&& mEvent.getCard().getObject().getSocial().getTwitter() != null
				&& mEvent.getCard().getObject().getSocial().getTwitter()
						.getPublishText() != null) {
			message = mEvent.getCard().getObject().getSocial().getTwitter()
							.getPublishText()
					+ " "
					+ HASHTAG;
			title = mEvent.getCard().getObject().getTitle();
			Logger.e(TAG, "title1" + title);
		} else {
			message = " " + HASHTAG;
		}
		postURL = "";
		// Checking blank post url values:
		if (mEvent != null && mEvent.getCard() != null
				&& mEvent.getCard().getObject() != null
				&& mEvent.getCard().getObject().getPostUrl() != null) {
			postURL = mEvent.getCard().getObject().getPostUrl();
		}

		// get Image for share:
		try {
			// An index of -1 selects the card's thumbnail; any other value selects the photo at
			// that index.
			if (index != -1) {

				if (mEvent.getCard().getObject().getPhotos() != null
						&& mEvent.getCard().getObject().getPhotos().get(index) != null
						&& mEvent.getCard().getObject().getPhotos().get(index)
								.getImage() != null
						&& mEvent.getCard().getObject().getThumbnail()
								.getImage().getUrl() != null
						&& mEvent.getCard().getObject().getThumbnail()
								.getImage().getUrl().length() > 0) {
					imageUrl = mEvent.getCard().getObject().getPhotos()
							.get(index).getImage().getUrl();
					title = mEvent.getCard().getObject().getTitle();
					Logger.e(TAG, "title2" + title);
				} else {
					imageUrl = null;
				}

			} else if (mEvent.getCard().getObject().getThumbnail() != null
					&& mEvent.getCard().getObject().getThumbnail()
							.getImage() != null
					&& mEvent.getCard().getObject().getThumbnail()
							.getImage().getUrl() != null
					&& mEvent.getCard().getObject().getThumbnail()
							.getImage().getUrl().length() > 0) {
				imageUrl = mEvent.getCard().getObject().getThumbnail()
						.getImage().getUrl();
				title = mEvent.getCard().getObject().getTitle();
			} else {
				imageUrl = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Article cards always share the object's main image and title, overriding the choice
		// above.
		if (type.equalsIgnoreCase("Article")) {
			imageUrl = mEvent.getCard().getObject().getImage().getUrl();
			title = mEvent.getCard().getObject().getTitle();
		}
	}

	@Override
	public void onGetImageResSuccess(String result, final Event mEvent) {
		// result is the local path of the downloaded image; it is inserted into MediaStore to get
		// a shareable URI. The branch taken depends on shareTarget, which instagram() or twitter() sets.
		Logger.i(TAG, "onGetImageResSuccess()");

		if (shareTarget.equals("Twitter")) {
			Intent intent = this.getPackageManager()
					.getLaunchIntentForPackage("com.twitter.android");
			// With the Twitter app installed, the image goes to it as a stream with request code
			// 1.
			if (intent != null) {
				intent = new Intent(Intent.ACTION_SEND);
				intent.setType("image/*");
				try {
					intent.putExtra(Intent.EXTRA_STREAM,
							Uri.parse(MediaStore.Images.Media.insertImage(
									getContentResolver(), result, "", "")));
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				}
				intent.putExtra(Intent.EXTRA_TEXT, message);
				intent.setPackage("com.twitter.android");
				startActivityForResult(intent, 1);
			} else {

				// Without the app, a compose dialog shows a preview of the image and the editable
				// message, and posts through BravoTwitter.
				dialogTwitter = new Dialog(BaseActivity.this,
						R.style.Theme_CustomDialog);
				dialogTwitter.setContentView(R.layout.dialog_twitter);
				ImageView preview_tweet_image = (ImageView) dialogTwitter
						.findViewById(R.id.preview_tweet_image);
				final EditText edttxtTweetMsg = (EditText) dialogTwitter
						.findViewById(R.id.edttxt_tweet_msg);
				final TextView txtvwTweetMsgLength = (TextView) dialogTwitter
						.findViewById(R.id.txtvw_tweet_msg_length);
				final TextView post_textView = (TextView) dialogTwitter
						.findViewById(R.id.post_textView);
				final TextView cancel_textView = (TextView) dialogTwitter
						.findViewById(R.id.cancel_textView);

				// Shows the characters left out of 140. For example, a 30-character message shows
				// 110.
				txtvwTweetMsgLength.setText("" + (140 - message.length()));
				edttxtTweetMsg.setText(message);
				Bitmap bm = null;
				bm = BitmapFactory.decodeFile(result);
				preview_tweet_image.setImageBitmap(bm);

				if (edttxtTweetMsg.getText().length() != 0)
					edttxtTweetMsg.setSelection(edttxtTweetMsg.getText()
							.length());
				edttxtTweetMsg.addTextChangedListener(new TextWatcher() {
					@Override
					public void onTextChanged(CharSequence s, int start,
							int before, int count) {
						// The post button is hidden while the text exceeds 140 characters and
						// shown again at 140 or fewer.
						if (edttxtTweetMsg.getText().toString().length() > 140) {
							post_textView.setVisibility(View.GONE);

						} else {
							post_textView.setVisibility(View.VISIBLE);
						}
						int length = 140
								- edttxtTweetMsg.getText().toString().length();
						txtvwTweetMsgLength.setText("" + length);
					}

					@Override
					public void beforeTextChanged(CharSequence s, int start,
							int count, int after) {
					}

					@Override
					public void afterTextChanged(Editable s) {
						// Text over 140 characters loses its last character. For example, 141
						// becomes 140. The replace triggers the watcher again, which then stops
						// because the length is no longer over 140.
						if (s.length() > 140) {
							s.replace(0, s.length(), s, 0, s.length() - 1);
						}
					}
				});
				post_textView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {

						// The path given to this callback is the file attached to the tweet.
						casted_image = new File(result);
						new BravoTwitter(BaseActivity.this).doTweetTask(
								edttxtTweetMsg.getText().toString(),
								casted_image);
						dialogTwitter.dismiss();

					}
				});
				cancel_textView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialogTwitter.dismiss();
					}
				});
				// Sets the initial post-button state for a message that is already too long.
				if (edttxtTweetMsg.getText().toString().length() > 140) {
					post_textView.setVisibility(View.GONE);

				} else {
					post_textView.setVisibility(View.VISIBLE);
				}
				dialogTwitter.setCancelable(true);
				// Back dismisses the dialog, but a touch outside it does not.
				dialogTwitter.setCanceledOnTouchOutside(false);
				dialogTwitter.show();
			}

		}
		else if (shareTarget.equals("Instagram")) {
			// Instagram always gets the downloaded image through MediaStore, with request code 0.
			Intent shareIntent = new Intent(Intent.ACTION_SEND);
			shareIntent.setType("image/*");
			try {
				shareIntent.putExtra(Intent.EXTRA_STREAM,
						Uri.parse(MediaStore.Images.Media.insertImage(
								getContentResolver(), result, "", "")));
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
			shareIntent.putExtra(Intent.EXTRA_TEXT, message);
			shareIntent.setPackage("com.instagram.android");
			startActivityForResult(shareIntent, 0);
		}
	}

	/**
	 * Checks the image size of image passed and reduces resolution to display
	 * aspect ratio for respective image sizes
	 * 
	 * @param res
	 * @param resId
	 * @param reqWidth
	 * @param reqHeight
	 * @return
	 */
	protected Bitmap decodeBitmapFromResource(Resources res, int resId,
			int reqWidth, int reqHeight) {

		// Decodes in two passes. The first, with inJustDecodeBounds, reads only the size and
		// allocates no pixels; that size sets inSampleSize for the real decode.
		final BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeResource(res, resId, options);
		options.inSampleSize = calculateInSampleSize(options, reqWidth,
				reqHeight);
		options.inJustDecodeBounds = false;
		// inPurgeable allows the system to free the pixel memory on older platform versions.
		options.inPurgeable = true;
		return BitmapFactory.decodeResource(res, resId, options);
	}

	protected int calculateInSampleSize(BitmapFactory.Options options,
			int reqWidth, int reqHeight) {
		final int height = options.outHeight;
		final int width = options.outWidth;
		int inSampleSize = 1;

		// Images within the requested size keep a sample size of 1. For example, a 2000x1000 image
		// requested at 500x500 gives widthRatio 4 and heightRatio 2. The smaller value, 2, is
		// chosen, giving 1000x500, which still covers both requested sides.
		if (height > reqHeight || width > reqWidth) {
			final int heightRatio = Math.round((float) height / (float) reqHeight);
			final int widthRatio = Math.round((float) width / (float) reqWidth);
			// use the smaller ratio
			if (heightRatio < widthRatio) {
				inSampleSize = heightRatio;
			} else {
				inSampleSize = widthRatio;
			}
		}
		return inSampleSize;
	}

	@Override
	public void onGetImageResError(Event mEvent) {
		Logger.w(TAG, "onGetImageResError()");

		// If the Twitter image fetch fails, a text-only tweet is sent: by intent when the app is
		// installed, otherwise through BravoTwitter.
		if (shareTarget.equals("Twitter")) {
			Intent intent = this.getPackageManager()
					.getLaunchIntentForPackage("com.twitter.android");
			if (intent != null) {

				intent = new Intent(Intent.ACTION_SEND);
				intent.setType("text/plain");
				intent.putExtra(Intent.EXTRA_TEXT, message);
				intent.setPackage("com.twitter.android");
				startActivity(intent);
				Logger.e(TAG, "WIthout imageurl");

			} else {
				new BravoTwitter(this).doTweetTask(message, null);
			}

		} else if (shareTarget.equals("Instagram")) {
			// If the Instagram image fetch fails, the bundled gray icon is shared instead, the
			// same way instagram() does without a URL.
			Intent shareIntent = null;
			try {

				Bitmap bitmap = BitmapFactory.decodeResource(getResources(),
						R.drawable.ic_instagram_gray);

				String extStorageDirectory = Environment
						.getExternalStorageDirectory().toString();
				File file = new File(extStorageDirectory,
						"twitter_icon.PNG");
				if (file.exists()) {
					file.delete();
				}
				file.createNewFile();
				FileOutputStream outStream = new FileOutputStream(file);
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, outStream);
				outStream.flush();
				outStream.close();
				String path = file.getAbsolutePath();
				shareIntent = new Intent(Intent.ACTION_SEND);
				shareIntent.setType("image/*");
				shareIntent.putExtra(Intent.EXTRA_STREAM,
						Uri.parse(MediaStore.Images.Media.insertImage(
								getContentResolver(), path, "", "")));
				shareIntent.putExtra(Intent.EXTRA_TEXT, message);
				shareIntent.setPackage("com.instagram.android");
				startActivityForResult(shareIntent, 0);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onImageDownloadSuccess(boolean result) {

		// Completes the show switch started in onSelectItem; the result flag is ignored.
		Utility.hideProgressDlg();
		startActivity(hubItemintent);
		finish();
	}

	@Override
	public void onImageDownloadError() {
		Logger.w(TAG, "onImageDownloadError()");
		// The show's splash loads its image itself when none was stored, so the switch goes on.
		onImageDownloadSuccess(false);
	}

	@SuppressLint("SimpleDateFormat")
	@Override
	public void onGetVersionDataSuccess(VersionShowList data) {
		Logger.i(TAG, "onGetVersionDataSuccess()");
		String showSelection;
		VersionShowList storedVersionData = null;

		// A stored show ID means a show is already chosen, so its index is looked up in the stored
		// version data.
		if (StoreDetails.getCurrentShowID(this) != null) {

			String response = StoreDetails.getVersionResponse(this);
			Gson gson = new Gson();
			storedVersionData = gson.fromJson(response, VersionShowList.class);

			int current_show = Utility.getShowIndex(this, storedVersionData);
			// An unknown show restarts through the splash with an empty bundle. The code keeps
			// running after finish(), so the default show is still saved by setShow below.
			if (current_show < 0) {
				showSelection = data.getAppProperties().getDefaultShow();

				Intent i = new Intent(this, SplashOfShowsActivity.class);

				Bundle b = new Bundle();
				i.putExtras(b);
				startActivity(i);
				finish();
			} else {
				Shows show = storedVersionData.getShows().get(current_show);
				showSelection = show.getShowId();
			}

		} else {
			// On a first run with no stored show, the server's default show is used.
			showSelection = data.getAppProperties().getDefaultShow();
		}

		setShow(showSelection, data);
		String versionUpdateTime = data.getVersionUpdateTime();

		// Images are fetched again, and the new time kept, only when the stored update time is
		// strictly earlier than the new one. If either time fails to parse, the comparison stays 0
		// and nothing is fetched. Both times are parsed with the same pattern in UTC.
		if (StoreDetails.getVersionUpdateTime(this) != null) {
			// Example: a stored time earlier than the new one gives a compareTo result below 0,
			// and images are downloaded; equal times give 0, and nothing is downloaded.
			Date date_stored = null, date_new = null;
			try {
				SimpleDateFormat sdf_stored = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.S");
				sdf_stored.setTimeZone(TimeZone.getTimeZone("UTC"));
				date_stored = sdf_stored.parse(StoreDetails.getVersionUpdateTime(this));

				SimpleDateFormat sdf_new = new SimpleDateFormat(
						"yyyy-MM-dd HH:mm:ss.S");
				sdf_new.setTimeZone(TimeZone.getTimeZone("UTC"));
				date_new = sdf_new.parse(versionUpdateTime);
			} catch (ParseException e) {
				e.printStackTrace();
			}

			int verionUpdate = 0;
			if (date_stored != null && date_new != null) {
				verionUpdate = date_stored.compareTo(date_new);
			}

			if (verionUpdate < 0) {
				Utility.downloadAllImages(this, data, false);
				StoreDetails.saveVersionUpdateTime(this, versionUpdateTime);
			}

		} else {
			// With no stored update time, every image is downloaded and the new time is kept.
			Utility.downloadAllImages(this, data, false);
			StoreDetails.saveVersionUpdateTime(this, versionUpdateTime);
		}

		// Only when a show ID was stored is the drawer rebuilt, from the version response read
		// earlier and not from data.
		if (storedVersionData != null) {
			setHubMenuItems(storedVersionData);
			hubAdapter.notifyDataSetChanged();
		}

	}

	private void setShow(String showSelection, VersionShowList data) {
		// Saves the ID of the first show in data matching showSelection, ignoring case, and logs a
		// warning for each earlier non-matching entry. An empty selection or an empty show list
		// saves nothing.
		if (showSelection != null && showSelection.length() > 0
				&& data.getShows().size() > 0) {
			for (int index = 0; index < data.getShows().size(); index++) {
				String showId = data.getShows().get(index).getShowId();
				if (showSelection.equalsIgnoreCase(showId)) {
					StoreDetails.saveCurrentShowID(this, data.getShows().get(index).getShowId());
					break;
				} else
					Logger.w(TAG, "*** Selected show DOES NOT EXIST ***");
			}
		} else {
			Logger.w(TAG, "*** NO shows exist ***");
		}
	}

	@Override
	public void onGetVersionDataError() {
		Logger.w(TAG, "onGetVersionDataError()");

	}

	@Override
	protected void onStop() {
		// Logs a stop event each time any screen built on this class stops.
		GATrackerEmkit.logEvent("eMKitStop", "eMKitStop", "stop_app", null);
		super.onStop();
	}

	/**
	 * Fetches the current location from the network and GPS providers
	 */

	public void getLocation() {

		// Skipped while the app is marked as in the background.
		if (!BravoApplication.isInBG) {
			// The last known network location gives an immediate value, and the GPS listener below
			// may replace it with a fresh fix.
			callNetworkProvider(BaseActivity.this);
			Logger.i(TAG, "getLocation");
			// An earlier listener still waiting for a fix is removed before the field is replaced.
			if (bravoLL != null)
				bravoLM.removeUpdates(bravoLL);
			// bravoLL must be created before callGpsProvider runs, because that method registers
			// whatever bravoLL holds.
			bravoLM = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
			bravoLL = new Mylocationlistener();
			callGpsProvider(BaseActivity.this);
		}
	}

	/**
	 * owner() lets onDestroy tell whether the shared static listener belongs to the screen being
	 * destroyed.
	 */
	private class Mylocationlistener implements LocationListener {

		BaseActivity owner() {
			return BaseActivity.this;
		}

		@Override
		public void onLocationChanged(Location location) {
			Logger.i(TAG, "onLocationChanged");
			// The first non-null fix is stored in BravoApplication's static coordinates and
			// updates stop, so each getLocation yields at most one GPS fix. It removes the
			// listener currently held in the static fields.
			if (location != null) {
				Logger.d(TAG, "xxx " + location.getLatitude());
				Logger.d(TAG, "xxx " + location.getLongitude());

				BravoApplication.LATITUDE = location.getLatitude();
				BravoApplication.LONGITUDE = location.getLongitude();
				bravoLM.removeUpdates(bravoLL);
				BravoApplication.getLocation = true;
			}
		}

		@Override
		public void onProviderDisabled(String provider) {

		}

		@Override
		public void onProviderEnabled(String provider) {

		}

		@Override
		public void onStatusChanged(String provider, int status, Bundle extras) {

		}

	}

	/*
	 * Uses the last known network location when location permission is granted
	 */
	private void callNetworkProvider(Context context) {
		// Either fine or coarse permission is enough. A null last-known location leaves the stored
		// coordinates unchanged.
		if ((context.checkCallingOrSelfPermission(android.Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED)
				|| (context.checkCallingOrSelfPermission(android.Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED)) {
			LocationManager lm = (LocationManager) context
					.getSystemService(LOCATION_SERVICE);
			Location location = lm.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
			if (location != null) {
				BravoApplication.LATITUDE = location.getLatitude();
				BravoApplication.LONGITUDE = location.getLongitude();
				BravoApplication.getLocation = true;
			}
		}
	}

	/*
	 * Requests GPS updates, falling back to the network provider
	 */
	private void callGpsProvider(Context context) {
		final LocationManager lm = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
		// GPS present and enabled: updates are requested every 1000 ms with no minimum distance,
		// posted to the UI thread so the listener runs there. Otherwise the last known network
		// location is used, if that provider is enabled.
		if (lm.getAllProviders().contains(LocationManager.GPS_PROVIDER)) {
			if (lm.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
				if (BaseActivity.this != null)
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							lm.requestLocationUpdates(LocationManager.GPS_PROVIDER, 1000, 0,
									bravoLL);
						}
					});
			} else if (lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER))
				callNetworkProvider(context);
		} else if (lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER))
			callNetworkProvider(context);
	}
}
