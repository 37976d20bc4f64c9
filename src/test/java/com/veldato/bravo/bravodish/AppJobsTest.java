/*
 * Drives the app's user journeys under Robolectric: the launch that fetches the shows and their
 * images, the tutorial, the per-show splash, the main feed with its ads, pull-down refresh, paging
 * to older airings, the show drawer and a row's share bar. Each test opens screens and fires
 * clicks or swipes as a user would, lets time pass so delayed steps run, then checks the next
 * started activity, dialogs, stored details and the requests the server received. The two helpers
 * at the end read the feed's rows through its adapter, past the header rows and before the footer
 * rows.
 */
package com.veldato.bravo.bravodish;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.veldato.bravo.bravodish.utils.ImageStorage;
import com.veldato.bravo.bravodish.utils.StoreDetails;
import com.veldato.bravo.bravodish.views.MultiDirectionSlidingDrawer;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

/** The app's jobs, each started as a user starts it. */
@RunWith(RobolectricTestRunner.class)
public class AppJobsTest extends AppTestBase {

	/**
	 * The launch must make exactly one version request, store show 21 as current and save a splash
	 * and a logo for shows 21 and 22; after 3.5 s the splash moves on to the show splash.
	 */
	@Test
	public void launchFetchesTheShowsAndGoesToTheTutorialFirstThenToTheShowSplash() throws Exception {
		int versions = count("/app/version");
		firstStart();
		assertEquals(versions + 1, count("/app/version"));
		assertEquals("21", StoreDetails.getCurrentShowID(app));
		for (String image : new String[] { "21_splash", "21_logo", "22_splash", "22_logo" }) {
			assertTrue(image, ImageStorage.checkifImageExists(app, image));
		}

		open(SplashActivity.class, new Intent(app, SplashActivity.class));
		pass(3500);
		next(SplashOfShowsActivity.class);
	}

	@Test
	public void launchOfflineShowsTheNetworkError() throws Exception {
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network the launch must show the network error, send no version request
		// and start no activity.
		shadowOf(cm).setActiveNetworkInfo(null);
		int versions = count("/app/version");
		open(SplashActivity.class, new Intent(app, SplashActivity.class));
		pass(3500);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		assertEquals(app.getString(R.string.network_error), shadowOf(dialog).getMessage().toString());
		assertEquals(versions, count("/app/version"));
		assertNull(shadowOf(app).getNextStartedActivity());
	}

	@Test
	public void launchWhoseVersionRequestFailsShowsTheErrorWhoseOkCloses() throws Exception {
		// Edits the served version data to carry error code 500, so the splash shows the server
		// error, and pressing OK must finish the splash.
		serveEdited("app/version.json", "\"versionUpdateTime\"", "\"errorCode\": 500, \"versionUpdateTime\"");
		SplashActivity splash = open(SplashActivity.class, new Intent(app, SplashActivity.class)).get();
		pass(3500);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(app.getString(R.string.server_error), shadowOf(dialog).getMessage().toString());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		settle();
		assertTrue(splash.isFinishing());
	}

	@Test
	public void aLaterLaunchThatSeesANewerUpdateTimeKeepsIt() throws Exception {
		firstStart();
		// The stored update time is made older than the served one; just opening the splash must
		// replace it with the served value.
		StoreDetails.saveVersionUpdateTime(app, "2025-01-01 00:00:00.0");
		open(SplashActivity.class, new Intent(app, SplashActivity.class));
		assertEquals("2025-03-01 00:00:00.0", StoreDetails.getVersionUpdateTime(app));
	}

	@Test
	public void aFailedImageDownloadHoldsUpNeitherTheLaunchNorAShowSwitch() throws Exception {
		// Renames one logo in the served version data so its download fails; with show 22 marked
		// as updated, choosing it from the drawer must still reach its splash.
		serveEdited("app/version.json", "s22_logo.png", "s22_gone.png");
		MainFeedActivity activity = feed().get();
		StoreDetails.saveShowUpdatedTime(app, "22", "2025-01-01 00:00:00.0");
		activity.getActionBar().getCustomView().findViewById(R.id.hub_image).performClick();
		pass(500);
		ListView menu = (ListView) activity.findViewById(R.id.drawer).findViewById(R.id.list_view);
		menu.performItemClick(menu.getChildAt(1), 1, 1);
		settle();
		next(SplashOfShowsActivity.class);
	}

	@Test
	public void tutorialSwipesThroughItsPagesAndDoneGoesToTheShowSplash() throws Exception {
		TutorialsActivity tutorial = open(TutorialsActivity.class, firstStart()).get();
		ViewFlipper pages = (ViewFlipper) tutorial.findViewById(R.id.view_flipper);
		View root = tutorial.getWindow().getDecorView();
		// Each right-to-left swipe (x 300 to 20 at y 150) must advance the flipper by one page;
		// the loop checks every page after the first.
		for (int page = 1; page < pages.getChildCount(); page++) {
			swipe(root, 300, 150, 20, 150);
			assertEquals(page, pages.getDisplayedChild());
		}
		// On the last page the action button is tagged Done, and one more swipe leaves the
		// tutorial for the current show's splash.
		assertEquals("Done", tutorial.findViewById(R.id.actionButton).getTag());
		swipe(root, 300, 150, 20, 150);
		assertEquals("Kitchen Nights", next(SplashOfShowsActivity.class).getStringExtra("showName"));
	}

	@Test
	public void tutorialsButtonGoesToTheShowSplash() throws Exception {
		TutorialsActivity tutorial = open(TutorialsActivity.class, firstStart()).get();
		tutorial.findViewById(R.id.actionButton).performClick();
		assertEquals("Kitchen Nights", next(SplashOfShowsActivity.class).getStringExtra("showName"));
		assertTrue(tutorial.isFinishing());
	}

	@Test
	public void showSplashShowsTheShowsImageAndItsAdThenTheFeed() throws Exception {
		firstStart();
		// Makes show 22 current so the splash loads that show's image; the drawable must be a
		// bitmap and the ad layout must hold exactly one view.
		StoreDetails.saveCurrentShowID(app, "22");
		SplashOfShowsActivity splash = open(SplashOfShowsActivity.class,
				new Intent(app, SplashOfShowsActivity.class).putExtra("showName", "City Lights")).get();
		ImageView image = (ImageView) splash.findViewById(R.id.spash_main);
		assertTrue(image.getDrawable() instanceof BitmapDrawable);
		ViewGroup ad = (ViewGroup) splash.findViewById(R.id.ad_layout);
		assertEquals(View.VISIBLE, ad.getVisibility());
		assertEquals(1, ad.getChildCount());
		// After 3.5 s the splash hands its show name on to the feed and finishes.
		pass(3500);
		Intent feed = next(MainFeedActivity.class);
		assertEquals("City Lights", feed.getStringExtra("showName"));
		assertTrue(splash.isFinishing());
	}

	@Test
	public void feedShowsTheLatestAiringNewestFirstWithAnAdAfterEveryThirdCard() throws Exception {
		MainFeedActivity activity = feed().get();
		// The first page of the latest airing is requested from offset 0.
		assertTrue(requested("/app/airings/kn-203", "key=YOUR_API_KEY&offset=0&limit="));
		List<String> titles = titles(activity);
		// Indexes 3 and 7 are ads because one follows every third card; four ads have passed by
		// index 16, so that row is the thirteenth card.
		assertEquals("That reaction", titles.get(0));
		assertEquals("Where to eat after the show", titles.get(1));
		assertEquals("Fans are talking", titles.get(2));
		assertEquals("ad", titles.get(3));
		assertEquals("ad", titles.get(7));
		assertEquals("Kitchen Nights: the recipe of the night", titles.get(16));

		ListView list = (ListView) activity.findViewById(R.id.list_view);
		View row = firstCard(list);
		TextView title = (TextView) row.findViewById(R.id.title_txt_vw);
		assertEquals("That reaction", title.getText().toString());
		// The first card on screen also shows its type image.
		assertEquals(View.VISIBLE, row.findViewById(R.id.type_image).getVisibility());
	}

	@Test
	public void feedAsksForLocationConsentOnTheFirstRunOnly() throws Exception {
		feed();
		// Accepting the consent dialog must store "1" as the GPS-launch flag; after the dialog
		// record is reset, a new feed must show no dialog at all.
		AlertDialog consent = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(app.getString(R.string.gps_info), shadowOf(consent).getMessage().toString());
		consent.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		settle();
		assertEquals("1", StoreDetails.getGpsLaunch(app));
		ShadowAlertDialog.reset();
		open(MainFeedActivity.class, feedIntent());
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void pullDownAddsTheEventsSinceTheLastCheckOnTop() throws Exception {
		MainFeedActivity activity = feed().get();
		List<String> before = titles(activity);
		// Pull-down must ask about airing kn-203 from offset 2000000; the five new rows, one of
		// them an ad, then sit above the earlier rows, which keep their order.
		assertTrue(pullDownAsks(activity, "kn-203", 2000000));
		List<String> after = titles(activity);
		assertEquals("[That reaction, Where to eat after the show, ad, Fans are talking, From our page]",
				after.subList(0, 5).toString());
		assertEquals(before, after.subList(5, after.size()));
		ListView list = (ListView) activity.findViewById(R.id.list_view);
		// Subtracting the first visible position turns the adapter position just past the headers
		// into a child index; that row must be visible.
		assertEquals(View.VISIBLE, list.getChildAt(list.getHeaderViewsCount() - list.getFirstVisiblePosition()).getVisibility());
	}

	@Test
	public void theEndLoadsTheNextOlderAiringAndTheTimerShowsNewItemsWhoseArrowScrollsToTheTop() throws Exception {
		ActivityController<MainFeedActivity> feed = feed();
		MainFeedActivity activity = feed.get();
		assertEquals(0, count("/app/airings/kn-198"));
		ListView list = (ListView) activity.findViewById(R.id.list_view);
		// Selecting the last row above the footers reaches the end of the feed, which must request
		// the next older airing kn-198 without an offset parameter and append its stories.
		list.setSelection(list.getCount() - 1 - list.getFooterViewsCount());
		pass(100);
		assertTrue(requested("/app/airings/kn-198", "key=YOUR_API_KEY"));
		assertFalse(requested("/app/airings/kn-198", "key=YOUR_API_KEY&offset"));
		List<String> titles = titles(activity);
		assertEquals("Kitchen Nights kn-198: story 1", titles.get(titles.size() - 1));

		View arrow = activity.findViewById(R.id.uparrowfeed);
		assertEquals(View.GONE, arrow.getVisibility());
		// A check time 2000000 ms past the airing start, then a pause and resume, makes the feed
		// ask for newer items from that offset; the up arrow must then show while the list is
		// still far down, and tapping it must scroll back to the top.
		StoreDetails.saveTime(app, "" + (BravoApplication.airingStartTime + 2000000));
		feed.pause().resume();
		await("/app/airings/kn-203", "key=YOUR_API_KEY&offset=2000000&limit=");
		assertEquals(View.VISIBLE, arrow.getVisibility());
		assertTrue(list.getFirstVisiblePosition() > 20);
		arrow.performClick();
		pass(100);
		assertTrue(list.getFirstVisiblePosition() <= list.getHeaderViewsCount());
	}

	@Test
	public void hubOpensTheDrawerAndAnotherShowLeadsToItsSplashAndFeed() throws Exception {
		MainFeedActivity activity = feed().get();
		MultiDirectionSlidingDrawer drawer = (MultiDirectionSlidingDrawer) activity.findViewById(R.id.drawer);
		assertFalse(drawer.isOpened());
		// Tapping the hub in the action bar must open the drawer once 500 ms have passed.
		activity.getActionBar().getCustomView().findViewById(R.id.hub_image).performClick();
		pass(500);
		assertTrue(drawer.isOpened());
		ListView menu = (ListView) drawer.findViewById(R.id.list_view);
		assertEquals(View.VISIBLE, ((View) menu.getParent()).getVisibility());
		List<String> rows = new ArrayList<String>();
		for (int i = 0; i < menu.getChildCount(); i++) {
			rows.add(((TextView) menu.getChildAt(i).findViewById(R.id.menu_text)).getText().toString());
		}
		// The two shows come first, then the fixed sections.
		assertEquals("[Kitchen Nights, City Lights, The Latest, My Favorites, Inbox, Offers, Maps, Settings]", rows.toString());

		// Row 1 is the second show: its splash must carry show id 22 and finish the feed, and the
		// splash then leads to that show's feed, which requests airing cl-502 and makes 22 the
		// current show.
		menu.performItemClick(menu.getChildAt(1), 1, 1);
		Intent splash = next(SplashOfShowsActivity.class);
		assertEquals("22", splash.getStringExtra("showID"));
		assertTrue(activity.isFinishing());
		open(SplashOfShowsActivity.class, splash);
		pass(3500);
		MainFeedActivity cityLights = open(MainFeedActivity.class, next(MainFeedActivity.class)).get();
		assertTrue(count("/app/airings/cl-502") > 0);
		assertEquals("22", StoreDetails.getCurrentShowID(app));
		assertTrue(titles(cityLights).contains("City Lights: story 1"));
	}

	@Test
	public void aLeftSwipeFlipsARowToItsShareBar() throws Exception {
		MainFeedActivity activity = feed().get();
		ListView list = (ListView) activity.findViewById(R.id.list_view);
		View row = firstCard(list);
		ViewFlipper flip = (ViewFlipper) row.findViewById(R.id.home_flip_vw);
		// A row shows either an image card or a text card; the swipe must go to whichever one is
		// visible.
		View card = row.findViewById(R.id.background_image).getVisibility() == View.VISIBLE
				? row.findViewById(R.id.background_image) : row.findViewById(R.id.background_text_layout);
		// A short left swipe (x 200 to 40 at y 20) must flip the row to its second child, the bar
		// with the favourite and mail buttons.
		swipe(card, 200, 20, 40, 20);
		assertEquals(1, flip.getDisplayedChild());
		assertTrue(flip.getCurrentView().findViewById(R.id.image_fav).isShown());
		assertTrue(flip.getCurrentView().findViewById(R.id.image_mail).isShown());
	}

	/** The row of the newest card, as it shows. */
	static View firstCard(ListView list) {
		// The newest card sits at adapter position headers + 1, where titles also starts;
		// subtracting the first visible position gives its child index, which holds only while
		// that row is on screen.
		return list.getChildAt(list.getHeaderViewsCount() + 1 - list.getFirstVisiblePosition());
	}

	/** The feed's rows from the top, as the list binds them: card titles, "ad" for an ad row. */
	static List<String> titles(android.app.Activity activity) {
		ListView list = (ListView) activity.findViewById(R.id.list_view);
		List<String> titles = new ArrayList<String>();
		// Each row is built through the adapter rather than read from the list's children, so rows
		// scrolled off screen count too; a row whose main layout is gone is an ad.
		for (int i = list.getHeaderViewsCount() + 1; i < list.getCount() - list.getFooterViewsCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			titles.add(row.findViewById(R.id.main_lyt).getVisibility() == View.GONE ? "ad"
					: ((TextView) row.findViewById(R.id.title_txt_vw)).getText().toString());
		}
		return titles;
	}
}
