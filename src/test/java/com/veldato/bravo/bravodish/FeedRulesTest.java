package com.veldato.bravo.bravodish;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.veldato.bravo.bravodish.utils.StoreDetails;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import standin.StandInServer;

/** The rules and error paths that the launch and the feed rest on. */
@RunWith(RobolectricTestRunner.class)
public class FeedRulesTest extends AppTestBase {

	/** The airings that the feed asked for since the mark, in order. */
	static List<String> airingsAsked(int mark) {
		List<StandInServer.Request> all = StandInServer.received();
		List<String> asked = new ArrayList<String>();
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
		assertEquals("[kn-203, kn-202, kn-201, kn-200, kn-199]", airingsAsked(mark).toString());
	}

	@Test
	public void aSeasonOfFewerThanThirtyEventsEndsTheFirstLoadAndStartsTheRefresh() throws Exception {
		firstStart();
		StoreDetails.saveCurrentShowID(app, "22");
		int mark = StandInServer.received().size();
		MainFeedActivity feed = open(MainFeedActivity.class, feedIntent()).get();
		assertEquals("[cl-502, cl-501]", airingsAsked(mark).toString());
		assertTrue(pullDownAsks(feed, "cl-502", 1));
	}

	@Test
	public void theFirstOpenOfADayLoadsEveryAiringAndThenRefreshes() throws Exception {
		firstStart();
		StoreDetails.saveDate(app, "2025/03/01 10:00");
		int mark = StandInServer.received().size();
		MainFeedActivity feed = open(MainFeedActivity.class, feedIntent()).get();
		assertEquals("[kn-203, kn-202, kn-201, kn-200, kn-199, kn-198]", airingsAsked(mark).toString());
		assertTrue(pullDownAsks(feed, "kn-203", 1));
	}

	@Test
	public void aServerErrorShowsItsDialogAndLoadsNothing() throws Exception {
		firstStart();
		StandInServer.route("/app/shows/busy-night/", request -> StandInServer.status(499, "client closed request"));
		StoreDetails.saveVersionResponse(app, StoreDetails.getVersionResponse(app).replace("\"kitchen-nights\"", "\"busy-night\""));
		int mark = StandInServer.received().size();
		open(MainFeedActivity.class, feedIntent());
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(app.getString(R.string.server_error), shadowOf(dialog).getMessage().toString());
		assertTrue(requested("/app/shows/busy-night/airings", ""));
		assertEquals("[]", airingsAsked(mark).toString());
	}

	@Test
	public void offlineTheFeedShowsTheNetworkErrorAndAsksNothing() throws Exception {
		firstStart();
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(null);
		int feedRequests = count("/app/");
		open(MainFeedActivity.class, feedIntent());
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(app.getString(R.string.network_error), shadowOf(dialog).getMessage().toString());
		assertEquals(feedRequests, count("/app/"));
	}

	@Test
	public void comingBackFromTheBackgroundFetchesTheShowsAgain() throws Exception {
		Robolectric.buildService(CheckPauseService.class).create();
		ActivityController<MainFeedActivity> feed = feed();
		int versions = count("/app/version");
		assertFalse(BravoApplication.isInBG);
		feed.pause().stop();
		assertTrue(BravoApplication.isInBG);
		feed.restart().start().resume();
		settle();
		assertFalse(BravoApplication.isInBG);
		assertEquals(versions + 1, count("/app/version"));
	}

	@Test
	public void aLaunchWithTheImagesStoredMovesOnWithoutDownloading() throws Exception {
		firstStart();
		StoreDetails.saveVersionUpdateTime(app, null);
		int images = count("/app/images/");
		open(SplashActivity.class, new Intent(app, SplashActivity.class));
		pass(3500);
		next(SplashOfShowsActivity.class);
		assertEquals(images, count("/app/images/"));
	}
}
