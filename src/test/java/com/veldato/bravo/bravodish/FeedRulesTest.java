/*
 * Tests how the feed loads, refreshes and fails, driving the splash screens and MainFeedActivity
 * against StandInServer, whose recorded requests show what the app asked for. Each test notes how
 * many requests the server has received before acting, then looks only at later ones through
 * airingsAsked or count. showAt and oneAiring route a show key on the server and rewrite the
 * stored version response so the app follows that key; the rewrite works on the response already
 * stored, so in these tests it follows firstStart and comes before the feed opens. Failures are
 * checked through the alert Robolectric recorded and through requests that were never sent.
 */
package com.veldato.bravo.bravodish;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowLooper.shadowMainLooper;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;

import com.veldato.bravo.bravodish.fragment.ArticleFragment;
import com.veldato.bravo.bravodish.utils.StoreDetails;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import standin.StandInServer;

/** The rules and error paths that the launch and the feed rest on. */
@RunWith(RobolectricTestRunner.class)
public class FeedRulesTest extends CardTestBase {

	/** The airings that the feed asked for since the mark, in order. */
	static List<String> airingsAsked(int mark) {
		List<StandInServer.Request> all = StandInServer.received();
		List<String> asked = new ArrayList<String>();
		// Only requests after the mark are read; the 13 characters of "/app/airings/" are cut to
		// leave the airing id, and each id is kept once in first-asked order, so a refresh asking
		// kn-203 again adds nothing.
		for (StandInServer.Request r : all.subList(mark, all.size())) {
			if (r.path.startsWith("/app/airings/") && !asked.contains(r.path.substring(13))) {
				asked.add(r.path.substring(13));
			}
		}
		return asked;
	}

	@Test
	public void theFirstLoadTakesTheShowsSeasonNewestFirstUntilThirtyEvents() throws Exception {
		int mark = StandInServer.received().size();
		feed();
		// Newest airings are asked first and the load stops once it has thirty events, here after
		// five airings, so kn-198 is not asked.
		assertEquals("[kn-203, kn-202, kn-201, kn-200, kn-199]", airingsAsked(mark).toString());
	}

	@Test
	public void aSeasonOfFewerThanThirtyEventsEndsTheFirstLoadAndStartsTheRefresh() throws Exception {
		firstStart();
		// Show 22 has only two airings, fewer than thirty events, so the first load ends after
		// both and the pull-down then asks the newest, cl-502.
		StoreDetails.saveCurrentShowID(app, "22");
		int mark = StandInServer.received().size();
		MainFeedActivity feed = open(MainFeedActivity.class, feedIntent()).get();
		assertEquals("[cl-502, cl-501]", airingsAsked(mark).toString());
		assertTrue(pullDownAsks(feed, "cl-502", 1));
	}

	@Test
	public void theFirstOpenOfADayLoadsEveryAiringAndThenRefreshes() throws Exception {
		firstStart();
		// A stored date from an earlier day makes this the first open of a day, so all six airings
		// are loaded, one more than a plain first load, and the pull-down then asks kn-203.
		StoreDetails.saveDate(app, "2025/03/01 10:00");
		int mark = StandInServer.received().size();
		MainFeedActivity feed = open(MainFeedActivity.class, feedIntent()).get();
		assertEquals("[kn-203, kn-202, kn-201, kn-200, kn-199, kn-198]", airingsAsked(mark).toString());
		assertTrue(pullDownAsks(feed, "kn-203", 1));
	}

	/** Makes the current show one of that key, whose airing list the route answers. */
	void showAt(String key, StandInServer.Route airings) {
		// The route answers requests under the show's path, such as its airings list.
		StandInServer.route("/app/shows/" + key + "/", airings);
		// Only the quoted key is replaced, so paths such as kitchen-nights/map that do not sit in
		// quotes stay unchanged.
		StoreDetails.saveVersionResponse(app, StoreDetails.getVersionResponse(app).replace("\"kitchen-nights\"", "\"" + key + "\""));
	}

	/** Makes the current show one of that key with one airing, {key}-1, in the season that the app follows. */
	void oneAiring(String key, StandInServer.Route airing) {
		showAt(key, r -> StandInServer.json("{\"seasons\":[{\"rcdbId\":\"KN-S2\",\"airings\":[{\"uuid\":\"" + key
				+ "-1\",\"startDateUtc\":\"1740790800000\",\"isoStartDateUtc\":\"2025-03-01T01:00:00.000Z\"}]}]}"));
		// The airing's own route lets each test decide how the feed request for it answers,
		// including slow or failing replies.
		StandInServer.route("/app/airings/" + key + "-1", airing);
	}

	@Test
	public void aServerErrorShowsItsDialogAndLoadsNothing() throws Exception {
		firstStart();
		// Status 499 on the show's routes makes its airings list fail, so the server-error alert
		// shows and no airing is asked.
		showAt("busy-night", request -> StandInServer.status(499, "client closed request"));
		int mark = StandInServer.received().size();
		open(MainFeedActivity.class, feedIntent());
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(app.getString(R.string.server_error), shadowOf(dialog).getMessage().toString());
		assertTrue(requested("/app/shows/busy-night/airings", ""));
		assertEquals("[]", airingsAsked(mark).toString());
	}

	@Test
	public void aFirstLoadThatFailsPartwayLeavesThePullDownWorking() throws Exception {
		firstStart();
		showAt("part-night", r -> StandInServer.json("{\"seasons\":[{\"rcdbId\":\"KN-S2\",\"airings\":["
				+ "{\"uuid\":\"part-night-2\",\"startDateUtc\":\"1740877200000\",\"isoStartDateUtc\":\"2025-03-02T01:00:00.000Z\"},"
				+ "{\"uuid\":\"part-night-1\",\"startDateUtc\":\"1740790800000\",\"isoStartDateUtc\":\"2025-03-01T01:00:00.000Z\"}]}]}"));
		// The newer airing answers one article and the older one a body with errorCode 500, so the
		// first load fails after one card; the pull-down must still ask for part-night-2.
		StandInServer.route("/app/airings/part-night-2", r -> StandInServer.json("{\"timeline\":{\"events\":[{\"card\":"
				+ "{\"type\":\"Article\",\"object\":{\"uuid\":\"part-a\",\"title\":\"A story\"}}}]}}"));
		StandInServer.route("/app/airings/part-night-1", r -> StandInServer.json("{\"errorCode\":500}"));
		MainFeedActivity feed = open(MainFeedActivity.class, feedIntent()).get();
		assertTrue(requested("/app/airings/part-night-1", ""));
		assertTrue(pullDownAsks(feed, "part-night-2", 1));
	}

	@Test
	public void offlineTheFeedShowsTheNetworkErrorAndAsksNothing() throws Exception {
		firstStart();
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(null);
		// The count of /app/ requests taken before opening must be unchanged after it, since
		// offline the feed sends none.
		int feedRequests = count("/app/");
		open(MainFeedActivity.class, feedIntent());
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(app.getString(R.string.network_error), shadowOf(dialog).getMessage().toString());
		assertEquals(feedRequests, count("/app/"));
	}

	@Test
	public void comingBackFromTheBackgroundFetchesTheShowsAgain() throws Exception {
		// CheckPauseService is created before the feed so it is in place when the feed stops and
		// comes back.
		Robolectric.buildService(CheckPauseService.class).create();
		ActivityController<MainFeedActivity> feed = feed();
		int versions = count("/app/version");
		assertFalse(BravoApplication.isInBG);
		feed.pause().stop();
		assertTrue(BravoApplication.isInBG);
		feed.restart().start().resume();
		settle();
		assertFalse(BravoApplication.isInBG);
		// Coming back from the background asks /app/version exactly once more.
		assertEquals(versions + 1, count("/app/version"));
	}

	@Test
	public void aLaunchWithTheImagesStoredMovesOnWithoutDownloading() throws Exception {
		firstStart();
		// With no version update time stored, the splash moves on to the show splash without a
		// single /app/images/ request.
		StoreDetails.saveVersionUpdateTime(app, null);
		int images = count("/app/images/");
		open(SplashActivity.class, new Intent(app, SplashActivity.class));
		pass(3500);
		next(SplashOfShowsActivity.class);
		assertEquals(images, count("/app/images/"));
	}

	/** A first load, then the refresh timer's request, each failing only after the feed's screen has closed. */
	@Test
	public void aFeedRequestThatFailsAfterTheScreenClosedShowsNothing() throws Exception {
		firstStart();
		for (boolean refresh : new boolean[] { false, true }) {
			// A fresh latch each pass holds the airing's reply until the screen is destroyed, so
			// the failure arrives only after the activity is gone.
			CountDownLatch closed = new CountDownLatch(1);
			oneAiring("gone-night", r -> {
				// On the refresh pass requests with offset 0 succeed and give the feed a card, so
				// only the later request, the refresh timer's, is held and then fails.
				if (refresh && r.query.contains("&offset=0&")) {
					return StandInServer.json("{\"timeline\":{\"events\":[{\"card\":{\"type\":\"Article\",\"object\":{\"uuid\":\"g\"}}}]}}");
				}
				try {
					// The wait is capped at ten seconds, so a latch never counted down cannot hold
					// the server's reply longer than that.
					closed.await(10, TimeUnit.SECONDS);
				} catch (InterruptedException e) {
				}
				return StandInServer.status(499, "client closed request");
			});
			// The target is one more request for the first load alone, or two when the refresh
			// must also have been sent.
			int asked = count("/app/airings/gone-night-1") + (refresh ? 2 : 1);
			ActivityController<MainFeedActivity> gone = Robolectric.buildActivity(MainFeedActivity.class, feedIntent()).setup();
			// The main looper is idled in steps of 20 ms, at most 500 times or about ten seconds,
			// until the expected requests have arrived.
			for (int i = 0; i < 500 && count("/app/airings/gone-night-1") < asked; i++) {
				shadowMainLooper().idle();
				Thread.sleep(20);
			}
			// The screen is destroyed and recorded alerts cleared before the latch is released, so
			// any alert seen afterwards could only come from the late failure.
			gone.pause().stop().destroy();
			ShadowAlertDialog.reset();
			closed.countDown();
			settle();
			assertNull(ShadowAlertDialog.getLatestAlertDialog());
		}
	}

	@Test
	public void aCardWithoutItsObjectShowsUntitledAndOneOfAnUnknownTypeOpensNothing() throws Exception {
		firstStart();
		// The poll odd-p is stored beforehand as a favourite under show id 21, so its star must
		// show yellow when the feed lists it.
		StoreDetails.saveFav(app, "21", "{\"events\":[{\"card\":{\"type\":\"Poll\",\"object\":{\"uuid\":\"odd-p\"}}}]}");
		oneAiring("odd-night", r -> StandInServer.json("{\"timeline\":{\"events\":[{\"card\":{\"type\":\"Article\",\"object\":"
				+ "{\"uuid\":\"odd-a\",\"title\":\"A story\"}}},{\"card\":{\"type\":\"Poll\",\"object\":{\"uuid\":\"odd-p\","
				+ "\"title\":\"A poll\"}}},{\"card\":{\"type\":\"Article\"}}]}}"));
		feed = open(MainFeedActivity.class, feedIntent()).get();
		ListView list = (ListView) feed.findViewById(R.id.list_view);
		// firstCard here is the card with no object: its title view is gone, and a tap on it opens
		// no full view.
		assertEquals(View.GONE, AppJobsTest.firstCard(list).findViewById(R.id.title_txt_vw).getVisibility());
		// Header count plus two reaches the second card, the poll, whose stored favourite shows
		// the yellow star.
		ImageView star = (ImageView) list.getChildAt(list.getHeaderViewsCount() + 2 - list.getFirstVisiblePosition()).findViewById(R.id.image_fav);
		assertEquals(R.drawable.ic_fav_yellow, shadowOf(star.getDrawable()).getCreatedFromResId());
		tap(AppJobsTest.firstCard(list).findViewById(R.id.background_text_layout));
		assertNull(fullView());
		tapCard("A story");
		assertTrue(fullView() instanceof ArticleFragment);
		feed.onBackPressed();
		settle();
		// A Poll card has no full view, so tapping it leaves none open.
		tapCard("A poll");
		assertNull(fullView());
	}

	@Test
	public void aGalleryWhoseCardHasAnAdOpensWithNoAdUnitStored() throws Exception {
		feed = feed().get();
		// No ad unit address is stored, yet the gallery's ad layout must still show, with its
		// count at 1 of 3.
		assertNull(StoreDetails.getadURL(app));
		tapCard("The night in pictures");
		GalleryCardActivity gallery = open(GalleryCardActivity.class, next(GalleryCardActivity.class)).get();
		assertEquals(View.VISIBLE, gallery.findViewById(R.id.ad_layout).getVisibility());
		assertEquals("1 of 3", CardScreensTest.text(gallery.getWindow().getDecorView(), R.id.gallery_count));
	}

	@Test
	public void aPullDownOnAFeedOpenedAgainAfterTheGalleryEndsItsSpinner() throws Exception {
		feed = feed().get();
		tapCard("The night in pictures");
		// The feed opened again after the gallery is a new screen whose pull-down must finish;
		// getView(0) builds the pull header so its spinner can be checked.
		MainFeedActivity again = open(MainFeedActivity.class, feedIntent()).get();
		pullDownAsks(again, "kn-203", 1);
		// The list's first header is its pull header: its spinner, then its text.
		ListView list = (ListView) again.findViewById(R.id.list_view);
		ViewGroup pull = (ViewGroup) list.getAdapter().getView(0, null, list);
		assertEquals(View.GONE, pull.getChildAt(0).getVisibility());
	}

	@Test
	public void aVersionBodyThatIsNotJsonIsNotStoredAndTheNextLaunchMovesOn() throws Exception {
		firstStart();
		String stored = StoreDetails.getVersionResponse(app);
		// serveEdited swaps "{" for "<html>" in version.json, so the launch receives a body that
		// is not JSON and the stored response must stay as it was.
		serveEdited("app/version.json", "{", "<html>");
		open(SplashActivity.class, new Intent(app, SplashActivity.class));
		pass(3500);
		// With the standin.data property cleared, the second launch must still reach the show
		// splash.
		System.clearProperty("standin.data");
		assertEquals(stored, StoreDetails.getVersionResponse(app));
		open(SplashActivity.class, new Intent(app, SplashActivity.class));
		pass(3500);
		next(SplashOfShowsActivity.class);
	}
}
