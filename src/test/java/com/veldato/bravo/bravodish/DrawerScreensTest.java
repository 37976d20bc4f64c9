/*
 * Drives the app's drawer screens under Robolectric, each test starting from the feed and reaching
 * its screen as a user would: the hub image in the action bar opens the drawer, then a row is
 * tapped by its text. The drawer helper hands back the intent the app asked to start, and open
 * turns that intent into the target activity; settings chains both steps for the settings tests.
 * Favourites are counted from the stored JSON, alerts are found among Robolectric's shown dialogs,
 * and titles are checked against the back arrow's position before their text is compared. Some
 * tests first edit the stored version response so that a screen reads a different path or key.
 */
package com.veldato.bravo.bravodish;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.galdador.emkit.main.EMCardActivity;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.Marker;
import com.urbanairship.UAirship;
import com.veldato.bravo.bravodish.fragment.WebViewExternalFragment;
import com.veldato.bravo.bravodish.gimbal.CompanyService;
import com.veldato.bravo.bravodish.inbox.InboxActivity;
import com.veldato.bravo.bravodish.utils.StoreDetails;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;


/** The drawer's screens, each opened from the drawer as a user opens it: favourites, offers, maps and settings. */
@RunWith(RobolectricTestRunner.class)
public class DrawerScreensTest extends AppTestBase {

	/** Opens the drawer from the hub and taps the row with that text; returns the intent that the app asked for. */
	Intent drawer(BaseActivity screen, String row, Class<? extends Activity> type) throws Exception {
		// The hub image toggles the drawer, and the pass of 500 gives it time to open before its
		// rows are read.
		screen.getActionBar().getCustomView().findViewById(R.id.hub_image).performClick();
		pass(500);
		ListView menu = (ListView) screen.getmDrawer().findViewById(R.id.list_view);
		// Only rows the ListView has laid out as children are searched, so a row scrolled out of
		// view is never matched and the loop ends in the AssertionError below.
		for (int i = 0; i < menu.getChildCount(); i++) {
			if (((TextView) menu.getChildAt(i).findViewById(R.id.menu_text)).getText().toString().equals(row)) {
				// The child index doubles as position and id, which holds only while the drawer
				// list sits at its top with no rows scrolled off.
				menu.performItemClick(menu.getChildAt(i), i, i);
				settle();
				// A null type is for rows whose started activity the caller reads itself or that
				// start nothing, such as a show's own row or Maps while offline.
				return type == null ? null : next(type);
			}
		}
		throw new AssertionError("no drawer row " + row);
	}

	/** The feed, then the settings from its drawer. */
	SettingActivity settings() throws Exception {
		// The feed is built, its drawer's Settings row yields an intent, and that intent builds
		// the SettingActivity returned here.
		return open(SettingActivity.class, drawer(feed().get(), "Settings", SettingActivity.class)).get();
	}

	/** The feed's (or favourites') row for that card, scrolled into view. */
	static View row(ListView list, int card) throws InterruptedException {
		// The position counts the list's header views, then one further row ahead of the cards,
		// then the card index: with one header, card 2 is at 1 + 1 + 2 = 4.
		int position = list.getHeaderViewsCount() + 1 + card;
		list.setSelection(position);
		pass(100);
		// ListView children only cover the visible window, so the child index is the position less
		// the first visible one; position 4 with first visible 2 gives child 2.
		return list.getChildAt(position - list.getFirstVisiblePosition());
	}

	/** Flips the card's row to its share bar and taps the star. */
	static void star(ListView list, int card) throws InterruptedException {
		// The swipe across the card's main layout flips the row's ViewFlipper from the card to its
		// share bar.
		View cardView = row(list, card).findViewById(R.id.main_lyt);
		swipe(cardView, 200, 20, 40, 20);
		// The row is fetched again after the swipe instead of reusing the earlier view, so the
		// flipper read is the one the list shows now.
		ViewFlipper flip = (ViewFlipper) row(list, card).findViewById(R.id.home_flip_vw);
		// After the flip the current view is the share bar, whose star toggles the card's
		// favourite state; settle lets the toggle finish.
		flip.getCurrentView().findViewById(R.id.image_fav).performClick();
		settle();
	}

	/**
	 * Counts the current show's favourites by the "uuid" keys in their stored JSON: split gives
	 * one more piece than there are keys, so three uuids give four pieces and a count of 3, and
	 * nothing stored counts as 0.
	 */
	static int stored(Context context) {
		String favorites = StoreDetails.getFavorites(context, StoreDetails.getCurrentShowID(context));
		return favorites == null ? 0 : favorites.split("\"uuid\"").length - 1;
	}

	/** The showing alert with that message. */
	static AlertDialog warning(String message) {
		// Only dialogs still showing are matched, so a dismissed alert with the same message is
		// passed over; String.valueOf turns a null message into "null" instead of throwing.
		for (android.app.Dialog d : ShadowDialog.getShownDialogs()) {
			if (d instanceof AlertDialog && d.isShowing() && message.equals(String.valueOf(shadowOf((AlertDialog) d).getMessage()))) {
				return (AlertDialog) d;
			}
		}
		throw new AssertionError("no warning " + message);
	}

	/** The bar's title, which must stand clear of its back arrow. */
	static String title(Activity screen) {
		View bar = screen.getActionBar().getCustomView();
		View title = bar.findViewById(R.id.scr_ttl_txt);
		// The title's left edge must lie at or right of the back arrow's right edge; an overlap
		// fails here before any text is compared.
		assertTrue(title.getLeft() >= bar.findViewById(R.id.back).getRight());
		return text(title);
	}

	static String text(View v) {
		return ((TextView) v).getText().toString();
	}

	@Test
	public void favouritesListTheStarredCardsWithAnAdAfterEveryThirdAndAStarAgainRemovesOne() throws Exception {
		MainFeedActivity feed = feed().get();
		ListView list = (ListView) feed.findViewById(R.id.list_view);
		// Cards 0, 1, 2 and 4 are starred and card 3 skipped, so four stories are stored in feed
		// order.
		for (int card : new int[] { 0, 1, 2, 4 }) {
			star(list, card);
		}
		assertEquals(4, stored(app));
		// Child 1 of the flipper is the share bar, whose star must now use the yellow drawable.
		ImageView first = (ImageView) ((ViewFlipper) row(list, 0).findViewById(R.id.home_flip_vw)).getChildAt(1)
				.findViewById(R.id.image_fav);
		assertEquals(R.drawable.ic_fav_yellow, shadowOf(first.getDrawable()).getCreatedFromResId());

		FavoritesActivity favorites = open(FavoritesActivity.class, drawer(feed, "My Favorites", FavoritesActivity.class)).get();
		// An ad follows every third favourite, so four favourites list as three stories, the ad,
		// then the fourth.
		assertEquals("[That reaction, Where to eat after the show, Fans are talking, ad, From our page]",
				AppJobsTest.titles(favorites).toString());
		// Starring favourite 1 again removes it; with three left the ad moves to the end, after
		// the third, and the stored count falls to 3.
		star((ListView) favorites.findViewById(R.id.list_view), 1);
		assertEquals("[That reaction, Fans are talking, From our page, ad]", AppJobsTest.titles(favorites).toString());
		assertEquals(3, stored(app));
	}

	@Test
	public void aCardStarredInItsFullViewIsStoredAndAStarAgainRemovesIt() throws Exception {
		MainFeedActivity feed = feed().get();
		View card = row((ListView) feed.findViewById(R.id.list_view), 0).findViewById(R.id.main_lyt);
		// This swipe, unlike the one in star, opens the card's full view as the fragment tagged
		// FRAGMENT_CARDS.
		swipe(card, 100, 20, 100, 20);
		pass(400);
		Fragment full = feed.getSupportFragmentManager().findFragmentByTag("FRAGMENT_CARDS");
		ImageView star = (ImageView) full.getView().findViewById(R.id.image_fav);
		// A star tap in the full view stores the favourite at once, with no settle, and a second
		// tap removes it again.
		star.performClick();
		assertEquals(1, stored(app));
		assertEquals(R.drawable.ic_fav_yellow, shadowOf(star.getDrawable()).getCreatedFromResId());
		star.performClick();
		assertEquals(0, stored(app));

		// Back closes the full view so the drawer is used from the plain feed.
		feed.onBackPressed();
		settle();
		// The City Lights row switches shows through the show splash; after its pass of 3.5
		// seconds the splash starts that show's feed, which lists City Lights stories.
		drawer(feed, "City Lights", null);
		open(SplashOfShowsActivity.class, next(SplashOfShowsActivity.class));
		pass(3500);
		MainFeedActivity cityLights = open(MainFeedActivity.class, next(MainFeedActivity.class)).get();
		assertTrue(AppJobsTest.titles(cityLights).contains("City Lights: story 1"));
	}

	@Test
	public void favouritesWithNoneShowTheEmptyIconAndTextAlsoAfterARotation() throws Exception {
		MainFeedActivity feed = feed().get();
		ActivityController<FavoritesActivity> screen = open(FavoritesActivity.class,
				drawer(feed, "My Favorites", FavoritesActivity.class));
		// recreate at the end of each turn rebuilds the activity as a rotation would, so the
		// second turn checks the rebuilt screen keeps the empty state.
		for (int turn = 0; turn < 2; turn++, screen.recreate()) {
			FavoritesActivity favorites = screen.get();
			assertTrue(favorites.mainView.findViewById(R.id.no_fav_icon).isShown());
			assertTrue(favorites.mainView.findViewById(R.id.no_items_txtvw).isShown());
			// With no favourites the progress bar must be hidden, not left spinning beside the
			// empty text.
			assertFalse(favorites.mainView.findViewById(R.id.progressbar).isShown());
		}
	}

	@Test
	public void theLatestPickedOnTheFeedAfterTheInboxStaysOnTheFeed() throws Exception {
		ActivityController<MainFeedActivity> feed = feed();
		// drawer consumes the Inbox intent, and pausing then resuming the feed stands for coming
		// back from the inbox.
		drawer(feed.get(), "Inbox", InboxActivity.class);
		feed.pause().resume();
		// The Latest is the feed itself, so picking it must start no activity.
		drawer(feed.get(), "The Latest", null);
		assertNull(shadowOf(app).getNextStartedActivity());
	}

	@Test
	public void offersListTheUsersCardsAndATapOpensTheCard() throws Exception {
		MainFeedActivity feed = feed().get();
		CardActivity offers = open(CardActivity.class, drawer(feed, "Offers", CardActivity.class)).get();
		assertEquals("OFFERS", title(offers));
		assertTrue(requested("/eMcard/cardList", ""));
		ViewGroup shown = (ViewGroup) offers.findViewById(R.id.relativeLayout);
		// The relative layout holds either the list of cards or, as the next test shows, a single
		// text view for the empty case.
		ListView cards = (ListView) shown.getChildAt(0);
		assertEquals(1, cards.getCount());
		assertEquals("Season pass", text(cards.getChildAt(0).findViewById(com.galdador.emkit.main.R.id.textView)));
		cards.performItemClick(cards.getChildAt(0), 0, 0);
		// The task that Android would report: the feed, the offers and the card on top.
		ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
		task.numActivities = 3;
		task.topActivity = new ComponentName(app, EMCardActivity.class);
		shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(task));
		open(EMCardActivity.class, next(EMCardActivity.class));
		pass(600);
		android.app.Dialog card = ShadowDialog.getLatestDialog();
		assertTrue(card.isShowing());
		// The card dialog's emview holds a container whose first child is the WebView; its last
		// loaded URL must carry card=41.
		WebView page = (WebView) ((ViewGroup) ((ViewGroup) card.findViewById(com.galdador.emkit.main.R.id.emview)).getChildAt(0))
				.getChildAt(0);
		assertTrue(shadowOf(page).getLastLoadedUrl().contains("card=41"));
	}

	@Test
	public void offersWithNoneShowTheNoOffersText() throws Exception {
		MainFeedActivity feed = feed().get();
		// A user that the eMKit server holds no cards for.
		app.getSharedPreferences("MyPref", Context.MODE_PRIVATE).edit().putString("emp2UserId", "u9").commit();
		CardActivity offers = open(CardActivity.class, drawer(feed, "Offers", CardActivity.class)).get();
		ViewGroup shown = (ViewGroup) offers.findViewById(R.id.relativeLayout);
		// With no cards the layout holds just the one view, and it shows the offer_empty text.
		assertEquals(1, shown.getChildCount());
		assertEquals(app.getString(R.string.offer_empty), text(shown.getChildAt(0)));
	}

	@Test
	public void mapsShowTheShowsPlacesAsNumberedMarkersAndAListAndARowOpensThePlace() throws Exception {
		// A last known network location and the fine location grant are set before the feed
		// starts, so the distances in the places list are measured from this point.
		LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
		Location here = new Location(LocationManager.NETWORK_PROVIDER);
		here.setLatitude(40.7580);
		here.setLongitude(-73.9855);
		shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
		shadowOf(lm).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, here);
		shadowOf(app).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION);
		MainFeedActivity feed = feed().get();
		// The feed opens with a consent alert, which is accepted before the drawer is used.
		AlertDialog consent = ShadowAlertDialog.getLatestAlertDialog();
		consent.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		settle();

		MapActivity maps = open(MapActivity.class, drawer(feed, "Maps", MapActivity.class)).get();
		assertEquals("MAPS", title(maps));
		assertTrue(requested("/app/shows/kitchen-nights/map", ""));
		GoogleMap map = ((SupportMapFragment) maps.getSupportFragmentManager().findFragmentById(R.id.mapView)).getMap();
		List<String> markers = new ArrayList<String>();
		// Each marker is written as title@latitude in the map's own order, so both order and
		// position are checked.
		for (Marker m : map.getMarkers()) {
			markers.add(m.getTitle() + "@" + m.getPosition().latitude);
		}
		assertEquals("[The Copper Pan@40.706, Green Table@40.7209, Salt & Ember@40.726]", markers.toString());
		ListView places = (ListView) maps.findViewById(R.id.listView);
		// Child 1 is the second place; its serial shows 2, counting from one.
		View second = places.getChildAt(1);
		assertEquals("2", text(second.findViewById(R.id.serial_textView)));
		assertEquals("Green Table", text(second.findViewById(R.id.spocers_textView)));
		assertEquals("88 Grand Avenue, New York, NY", text(second.findViewById(R.id.address_textView)));
		assertEquals("3 mi", text(second.findViewById(R.id.distance_textView)));

		View handle = maps.findViewById(R.id.imagebutton);
		// Dragging the handle from y 10 down to 300 hides the places list and dragging it back up
		// shows it; each pass of a second lets the movement end before visibility is read.
		swipe(handle, 50, 10, 50, 300);
		pass(1000);
		assertEquals(View.GONE, places.getVisibility());
		swipe(handle, 50, 300, 50, 10);
		pass(1000);
		assertEquals(View.VISIBLE, places.getVisibility());

		// The row tap starts SelectedAddressActivty for that place; its title is the place name in
		// capitals.
		places.performItemClick(second, 1, 1);
		Intent place = next(SelectedAddressActivty.class);
		SelectedAddressActivty selected = open(SelectedAddressActivty.class, place).get();
		assertEquals("GREEN TABLE", title(selected));
		assertEquals("Green Table", text(selected.findViewById(R.id.name_TextView)));
		assertEquals("88 Grand Avenue, New York, NY", text(selected.findViewById(R.id.addres_textView)));
		GoogleMap one = ((SupportMapFragment) selected.getSupportFragmentManager().findFragmentById(R.id.selected_mapView))
				.getMap();
		// The place's own map holds only the tapped place's marker, at zoom 15.
		assertEquals(1, one.getMarkers().size());
		assertEquals("Green Table", one.getMarkers().get(0).getTitle());
		assertEquals(15f, one.getCameraZoom(), 0);
	}

	@Test
	public void mapsWhoseDataFailsCloseTheProgressAndShowTheError() throws Exception {
		MainFeedActivity feed = feed().get();
		// Pointing the stored map path at no-show/map makes the map request fail, which must raise
		// the server-error alert.
		StoreDetails.saveVersionResponse(app, StoreDetails.getVersionResponse(app).replace("kitchen-nights/map", "no-show/map"));
		open(MapActivity.class, drawer(feed, "Maps", MapActivity.class));
		warning(app.getString(R.string.server_error));
		// Every shown dialog is checked so that no ProgressDialog is left showing after the
		// failure.
		for (android.app.Dialog d : ShadowDialog.getShownDialogs()) {
			assertFalse(d instanceof ProgressDialog && d.isShowing());
		}
	}

	@Test
	public void mapsOfflineShowTheNetworkErrorAndOpenNothing() throws Exception {
		MainFeedActivity feed = feed().get();
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A null active network makes the app see itself as offline, so the Maps row starts
		// nothing and shows the network error.
		shadowOf(cm).setActiveNetworkInfo(null);
		drawer(feed, "Maps", null);
		assertNull(shadowOf(app).getNextStartedActivity());
		assertEquals(app.getString(R.string.network_error),
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
	}

	@Test
	public void settingsListTheRowsWithTheVersionAndThePagesOpenInTheWebView() throws Exception {
		SettingActivity settings = settings();
		assertEquals("Version 2.0", text(settings.findViewById(R.id.version_textView)));
		assertEquals("SETTINGS", title(settings));
		ListView rows = (ListView) settings.findViewById(R.id.settings_lst_vw);
		// Eight rows in all: four pages, then the location and push switches, then rate and
		// contact, used in that order by the later tests.
		assertEquals(8, rows.getCount());
		// The first four rows map, in order, to these URL strings.
		int[] urls = { R.string.aboutus_url, R.string.faq_url, R.string.privacy_url, R.string.terms_url };
		for (int i = 0; i < 4; i++) {
			rows.performItemClick(rows.getChildAt(i), i, i);
			settle();
			// Each page opens in the same activity as a WebViewExternalFragment under
			// FRAGEMNT_TAG, and the bar title becomes the row's text in capitals.
			Fragment page = settings.getSupportFragmentManager().findFragmentByTag(SettingActivity.FRAGEMNT_TAG);
			assertTrue(page instanceof WebViewExternalFragment);
			WebView web = (WebView) page.getView().findViewById(R.id.external_webview);
			assertEquals(app.getString(urls[i]), shadowOf(web).getLastLoadedUrl());
			assertEquals(text(rows.getChildAt(i).findViewById(R.id.settings_text_vw)).toUpperCase(),
					title(settings));
			// Back removes the page so the next row starts from the plain list; after the loop no
			// page fragment is left and the title is SETTINGS again.
			settings.onBackPressed();
			settle();
		}
		assertNull(settings.getSupportFragmentManager().findFragmentByTag(SettingActivity.FRAGEMNT_TAG));
		assertEquals("SETTINGS", title(settings));
	}

	@Test
	public void aPdfLinkInASettingsPageOpensAnExternalViewer() throws Exception {
		SettingActivity settings = settings();
		ListView rows = (ListView) settings.findViewById(R.id.settings_lst_vw);
		// Row 3 is the terms page.
		rows.performItemClick(rows.getChildAt(3), 3, 3);
		settle();
		WebView web = (WebView) settings.getSupportFragmentManager().findFragmentByTag(SettingActivity.FRAGEMNT_TAG)
				.getView().findViewById(R.id.external_webview);
		String pdf = "http://127.0.0.1/app/pages/terms.pdf";
		// Returning true keeps the WebView from loading the PDF: it is handed to an ACTION_VIEW
		// intent, and the WebView's last URL stays the terms page.
		assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, pdf));
		Intent viewer = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, viewer.getAction());
		assertEquals(pdf, viewer.getDataString());
		assertEquals(app.getString(R.string.terms_url), shadowOf(web).getLastLoadedUrl());
	}

	@Test
	public void settingsSwitchesTurnLocationAndPushOffWithAWarningAndOnAgain() throws Exception {
		SettingActivity settings = settings();
		ListView rows = (ListView) settings.findViewById(R.id.settings_lst_vw);
		// Rows 4 and 5 carry the switches; location starts off and push starts on.
		Switch location = (Switch) rows.getChildAt(4).findViewById(R.id.settings_switch);
		Switch push = (Switch) rows.getChildAt(5).findViewById(R.id.settings_switch);
		assertFalse(location.isChecked());
		assertTrue(push.isChecked());

		// Turning location on stores "1" and starts CompanyService, found by draining every
		// service started so far.
		location.performClick();
		settle();
		assertEquals("1", StoreDetails.getLocationStatus(app));
		List<String> services = new ArrayList<String>();
		for (Intent s = shadowOf(app).getNextStartedService(); s != null; s = shadowOf(app).getNextStartedService()) {
			services.add(s.getComponent().getClassName());
		}
		assertTrue(services.contains(CompanyService.class.getName()));
		// Turning location off asks first; only the positive answer stores "0" and sets the
		// latitude to 0.
		location.performClick();
		settle();
		warning(app.getString(R.string.location_off_popup)).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		settle();
		assertEquals("0", StoreDetails.getLocationStatus(app));
		assertEquals(0.0, BravoApplication.LATITUDE, 0);

		// Push works the other way round: switching it off needs the warning's confirmation, while
		// switching it on stores "1" and enables notifications at once.
		push.performClick();
		settle();
		warning(app.getString(R.string.notification_off_popup)).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		settle();
		assertEquals("0", StoreDetails.getNotificationStatus(app));
		assertFalse(UAirship.shared().getPushManager().getUserNotificationsEnabled());
		push.performClick();
		settle();
		assertEquals("1", StoreDetails.getNotificationStatus(app));
		assertTrue(UAirship.shared().getPushManager().getUserNotificationsEnabled());
	}

	@Test
	public void settingsRateOpensTheStorePageAndContactUsAMail() throws Exception {
		SettingActivity settings = settings();
		ListView rows = (ListView) settings.findViewById(R.id.settings_lst_vw);
		// Row 6 opens the rate address from the stored version response as an ACTION_VIEW intent.
		rows.performItemClick(rows.getChildAt(6), 6, 6);
		Intent rate = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, rate.getAction());
		assertEquals("http://127.0.0.1/app/pages/rate.html", rate.getDataString());
		rows.performItemClick(rows.getChildAt(7), 7, 7);
		// Contact is started as a chooser, whose wrapped EXTRA_INTENT is the ACTION_SEND mail to
		// the contact address.
		Intent mail = shadowOf(app).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, mail.getAction());
		assertEquals(app.getString(R.string.contact_us_email), mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
	}

	@Test
	public void settingsRateWithNoStoredRateAddressOpensNothing() throws Exception {
		MainFeedActivity feed = feed().get();
		// Renaming the rateThisAppAndroid key leaves the app no rate address, so row 6 must start
		// nothing.
		StoreDetails.saveVersionResponse(app, StoreDetails.getVersionResponse(app).replace("rateThisAppAndroid", "rateThisAppOther"));
		SettingActivity settings = open(SettingActivity.class, drawer(feed, "Settings", SettingActivity.class)).get();
		ListView rows = (ListView) settings.findViewById(R.id.settings_lst_vw);
		rows.performItemClick(rows.getChildAt(6), 6, 6);
		assertNull(shadowOf(app).getNextStartedActivity());
	}
}
