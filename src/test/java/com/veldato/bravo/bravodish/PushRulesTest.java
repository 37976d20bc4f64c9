/*
 * Drives the app under Robolectric through PushTestBase: push() delivers a GCM broadcast and runs
 * the service it starts, and notifications() reads the NotificationManager shadow. Each test sets
 * state through the app's screens, StoreDetails or the shadows, then asserts the visible result.
 * cardUrls() turns the posted notifications back into the extra that each one's tap would carry.
 */
package com.veldato.bravo.bravodish;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Bundle;
import android.widget.ListView;
import android.widget.Switch;

import com.qualcommlabs.usercontext.ContextCoreConnectorFactory;
import com.veldato.bravo.bravodish.gimbal.CompanyService;
import com.veldato.bravo.bravodish.inbox.InboxActivity;
import com.veldato.bravo.bravodish.utils.StoreDetails;
import com.veldato.bravo.bravodish.utils.Utility;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * The rules that the push, eMKit and background jobs rest on, and their error paths: the pushed card's URL, the
 * unread count per show, background detection, a refused API key, location off and a revoked permission.
 */
@RunWith(RobolectricTestRunner.class)
public class PushRulesTest extends PushTestBase {

	/** The card queries that the posted notifications open, sorted. */
	List<String> cardUrls() {
		List<String> urls = new ArrayList<String>();
		for (Notification n : notifications()) {
			// Reads emkit_url from the intent saved in each notification's PendingIntent; a
			// notification without that extra adds null.
			urls.add(shadowOf(n.contentIntent).getSavedIntent().getStringExtra("emkit_url"));
		}
		// Sorting makes the comparison independent of the order in which the notifications were
		// posted.
		Collections.sort(urls);
		return urls;
	}

	@Test
	public void thePushedUrlIsCutToTheCardsQueryAndAnIncompleteOrSwitchedOffPushPostsNothing() throws Exception {
		firstStart();
		// Traced: the full URL becomes card_id=42&, the bare card_id=43& stays as it is, and a URL
		// without card_id keeps its whole text plus a trailing &. Sorted, both card_id entries
		// come first because c sorts before h.
		push("title", "t", "message", "m", "emkit_URL", "http://127.0.0.1/eMcard/card?campaign_id=7&card_id=42");
		push("title", "t", "message", "m", "emkit_URL", "card_id=43&");
		push("title", "t", "message", "m", "emkit_URL", "http://127.0.0.1/eMcard/card?campaign_id=7");
		assertEquals("[card_id=42&, card_id=43&, http://127.0.0.1/eMcard/card?campaign_id=7&]", cardUrls().toString());
		// The first push lacks emkit_URL and the second lacks title, and neither may post.
		push("title", "t", "message", "m");
		push("message", "m", "emkit_URL", "card_id=44&");
		assertEquals(3, notifications().size());

		SettingActivity settings = open(SettingActivity.class, new Intent(app, SettingActivity.class)).get();
		ListView rows = (ListView) settings.findViewById(R.id.settings_lst_vw);
		// The notification switch sits in the sixth child row of the settings list and must start
		// on.
		Switch notify = (Switch) rows.getChildAt(5).findViewById(R.id.settings_switch);
		assertTrue(notify.isChecked());
		notify.setChecked(false);
		// Turning the switch off raises a dialog, which is confirmed here before pushing again; a
		// complete push then posts nothing.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		settle();
		push("title", "t", "message", "m", "emkit_URL", "card_id=45&");
		assertEquals(3, notifications().size());
	}

	@Test
	public void theUnreadCountTakesTheUnreadMessagesOfTheCurrentShowAndOfEveryShow() throws Exception {
		firstStart();
		// m1 and m4 name one show in different letter case, m2 names another show and m3 none.
		push(ALERT, "a", "_uamid", "m1", "show", "KITCHEN-NIGHTS");
		push(ALERT, "b", "_uamid", "m2", "show", "city-lights");
		push(ALERT, "c", "_uamid", "m3");
		push(ALERT, "d", "_uamid", "m4", "show", "kitchen-nights");
		inbox().getMessage("m4").markRead();
		// With m4 read, three messages are unread, yet the count is 2, so one unread message falls
		// outside the filter.
		assertEquals(2, Utility.countUnreadFiltered(app));
		assertEquals(3, InboxActivity.getShowMessages(app).size());
		// Setting the show ID to 22 keeps the count at 2 and orders the list m3, then m2.
		StoreDetails.saveCurrentShowID(app, "22");
		assertEquals(2, Utility.countUnreadFiltered(app));
		assertEquals("m3", InboxActivity.getShowMessages(app).get(0).getMessageId());
		assertEquals("m2", InboxActivity.getShowMessages(app).get(1).getMessageId());
	}

	@Test
	public void theAppIsInTheBackgroundOnlyOnceNoScreenOfItIsVisible() throws Exception {
		runStarted(CheckPauseService.class);
		open(SplashActivity.class, new Intent(app, SplashActivity.class));
		pass(3500);
		ActivityController<TutorialsActivity> tutorial = open(TutorialsActivity.class, next(TutorialsActivity.class));
		// Pausing alone leaves isInBG false; stopping the tutorial, the last screen started, sets
		// it.
		assertFalse(BravoApplication.isInBG);
		tutorial.pause();
		assertFalse(BravoApplication.isInBG);
		tutorial.stop();
		assertTrue(BravoApplication.isInBG);
	}

	@Test
	public void eachReturnFromTheBackgroundLeavesOneGpsRequestWhichGoesWithItsScreen() throws Exception {
		LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
		shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		ActivityController<MainFeedActivity> feed = feed();
		// Two returns from the background, each marking isInBG before pause and resume, must still
		// leave one listener, and destroying the feed must remove it.
		for (int i = 0; i < 2; i++) {
			BravoApplication.isInBG = true;
			feed.pause().resume();
			settle();
		}
		assertEquals(1, shadowOf(lm).getLocationUpdateListeners().size());
		feed.pause().stop().destroy();
		assertTrue(shadowOf(lm).getLocationUpdateListeners().isEmpty());
	}

	@Test
	public void aFailedGcmRegistrationIsBroadcastAsFailed() throws Exception {
		app.sendBroadcast(new Intent("com.google.android.c2dm.intent.REGISTRATION").addCategory(app.getPackageName())
				.putExtra("error", "ACCOUNT_MISSING"));
		settle();
		runStarted(GCMIntentService.class);
		List<Intent> sent = shadowOf(app).getBroadcastIntents();
		// The last broadcast sent must be REGISTRATION with type 3; the default 0 in getIntExtra
		// keeps a missing extra from passing.
		assertEquals("REGISTRATION", sent.get(sent.size() - 1).getAction());
		assertEquals(3, sent.get(sent.size() - 1).getIntExtra("REGISTRATION_NOTIFICATION_TYPE", 0));
	}

	@Test
	public void aRefusedApiKeyStoresNoSuccessAndIsRetriedOnTheNextLaunch() throws Exception {
		serveEdited("emkit/users.json", "bravo-emkit-key", "another-key");
		try {
			feed();
		} finally {
			// The property is cleared whether or not feed() throws, because system properties last
			// for the whole JVM.
			System.clearProperty("standin.data");
		}
		assertEquals("bravo-emkit-key", lastTo("/eMcard/initeMkit").params().get("eMkitAPIKey"));
		assertNull(StoreDetails.geteMkitInit(app));
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		settle();
		// Clearing the started services lets the later runStarted find only a CompanyService that
		// the second launch started.
		shadowOf(app).clearStartedServices();

		int inits = count("/eMcard/initeMkit");
		open(MainFeedActivity.class, new Intent(app, MainFeedActivity.class).putExtras(new Bundle()));
		// The second launch sends one more init request and this time stores 1.
		assertEquals(inits + 1, count("/eMcard/initeMkit"));
		assertEquals("1", StoreDetails.geteMkitInit(app));
		runStarted(CompanyService.class);
	}

	@Test
	public void withLocationOffNoPlaceEventIsSentAndARevokedPermissionCancelsTheNotifications() throws Exception {
		gimbalOn();
		push("title", "t", "message", "m", "emkit_URL", "card_id=42&");
		assertEquals(1, notifications().size());

		StoreDetails.saveLocationStatus(app, "0");
		// With location status 0, arriving at the place must add no sighting request and start no
		// activity.
		int sightings = count("/eMcard/sighting");
		atStudio();
		assertEquals(sightings, count("/eMcard/sighting"));
		assertNull(shadowOf(app).getNextStartedActivity());

		ContextCoreConnectorFactory.get(app).setPermissionEnabled(false);
		assertTrue(notifications().isEmpty());
	}
}
