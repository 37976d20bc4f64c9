/*
 * Exercises the app's push, eMKit, Gimbal, rich-push inbox and widget paths under Robolectric,
 * starting each as Android or the user would: a started service is run, a push is delivered, a
 * notification's saved intent is opened or a row is tapped. Results are read back from the app's
 * stored details, the server's requests, the posted notifications, the rich-push inbox, and the
 * broadcasts and alarms that Robolectric records. Several tests depend on an earlier step within
 * the same test, such as the eMKit init stored by a first feed launch before a later launch starts
 * CompanyService.
 */
package com.veldato.bravo.bravodish;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Notification;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.preference.CheckBoxPreference;
import android.preference.PreferenceActivity;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.RemoteViewsService;
import android.widget.TextView;

import com.galdador.emkit.main.AnotherCardActivity;
import com.galdador.emkit.main.CardDetails;
import com.galdador.emkit.main.EMCardActivity;
import com.google.android.gcm.GCMRegistrar;
import com.qualcommlabs.usercontext.ContextCoreConnectorFactory;
import com.urbanairship.UAirship;
import com.veldato.bravo.bravodish.gimbal.CompanyService;
import com.veldato.bravo.bravodish.inbox.InboxActivity;
import com.veldato.bravo.bravodish.preference.PushPreferencesActivity;
import com.veldato.bravo.bravodish.utils.StoreDetails;
import com.veldato.bravo.bravodish.widget.RichPushWidgetProvider;
import com.veldato.bravo.bravodish.widget.RichPushWidgetService;
import com.veldato.bravo.bravodish.widget.RichPushWidgetUtils;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * Push, inbox, eMKit and background jobs, each started as Android or the user starts it: GCM registration, a push's
 * card, eMKit's start and place offers, the rich-push inbox, its preferences and widget, and the return from the
 * background.
 */
@RunWith(RobolectricTestRunner.class)
public class PushJobsTest extends PushTestBase {

	@Test
	public void theLaunchRegistersWithGcmStoresTheTokenAndLaterLaunchesReuseIt() throws Exception {
		firstStart();
		// Running the started GCMIntentService completes the registration, after which the stored
		// token must equal GCMRegistrar's.
		runStarted(GCMIntentService.class);
		String token = StoreDetails.getDeviceToken(app);
		assertNotNull(token);
		assertEquals(token, GCMRegistrar.getRegistrationId(app));
		// The last broadcast sent reports the registration, with type 2 and the token.
		Intent registered = shadowOf(app).getBroadcastIntents().get(shadowOf(app).getBroadcastIntents().size() - 1);
		assertEquals("REGISTRATION", registered.getAction());
		assertEquals(2, registered.getIntExtra("REGISTRATION_NOTIFICATION_TYPE", 0));
		assertEquals(token, registered.getStringExtra("REGISTRATION_FILED"));

		// With started services cleared, a second launch must start none and keep the same stored
		// token.
		shadowOf(app).clearStartedServices();
		open(SplashActivity.class, new Intent(app, SplashActivity.class));
		assertTrue(shadowOf(app).getAllStartedServices().isEmpty());
		assertEquals(token, StoreDetails.getDeviceToken(app));
	}

	@Test
	public void aPushPostsANotificationWhoseTapOpensTheCardFromTheServer() throws Exception {
		feed();
		// The push's emkit_URL carries a campaign_id and a card_id; only card_id=42& is passed on
		// to the card screen.
		push("title", "Tonight", "message", "A card for you", "emkit_URL", "http://127.0.0.1/eMcard/card?campaign_id=7&card_id=42");
		Notification posted = notifications().get(0);
		assertEquals("Tonight", shadowOf(posted).getContentTitle().toString());
		assertEquals("A card for you", shadowOf(posted).getContentText().toString());
		Intent tap = shadowOf(posted.contentIntent).getSavedIntent();
		open(NotificationActivity.class, tap);
		Intent card = next(EMCardActivity.class);
		assertEquals("card_id=42&", card.getStringExtra("emkit_url"));
		open(EMCardActivity.class, card);
		// The card screen adds the stored eMKit user id, u1, when it asks the server for the card.
		assertTrue(requested("/eMcard/card", "card_id=42&eMpUserId=u1"));
	}

	@Test
	public void theFeedsFirstLaunchInitialisesEmkitWhoseSuccessStartsGimbalOnLaterLaunches() throws Exception {
		feed();
		// The first feed launch posts the eMKit API key and stores "1" as the init flag.
		assertEquals("bravo-emkit-key", lastTo("/eMcard/initeMkit").params().get("eMkitAPIKey"));
		assertEquals("1", StoreDetails.geteMkitInit(app));
		// The alert the first launch left is accepted before the second launch.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		int inits = count("/eMcard/initeMkit");
		shadowOf(app).clearStartedServices();
		// The second launch must start CompanyService, which turns the permission on, without
		// sending a second init request.
		open(MainFeedActivity.class, new Intent(app, MainFeedActivity.class).putExtras(new android.os.Bundle()));
		runStarted(CompanyService.class);
		assertTrue(ContextCoreConnectorFactory.get(app).isPermissionEnabled());
		assertEquals(inits, count("/eMcard/initeMkit"));
	}

	@Test
	public void aPlaceEventOffersItsCardCancelSavesItAndViewOpensIt() throws Exception {
		gimbalOn();
		atStudio();
		// The sighting request names the Studio transmitter, and its answer starts
		// AnotherCardActivity for card 42.
		assertEquals("Studio", lastTo("/eMcard/sighting").params().get("transmitter_id"));
		Intent offer = next(AnotherCardActivity.class);
		assertEquals("card_id=42&", offer.getStringExtra("emkit_url"));

		open(AnotherCardActivity.class, offer);
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("At the studio", shadowOf(ask).getTitle().toString());
		// Cancel saves the offer: eMKit's JSON parser then lists card 42, Dinner offer, first.
		ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		settle();
		List<CardDetails> offers = new com.galdador.emkit.plugin.json.JSONParser().getCardDetailsList(app);
		assertEquals("42", offers.get(0).getCardId());
		assertEquals("Dinner offer", offers.get(0).getCardName());

		open(AnotherCardActivity.class, offer);
		// Opened again, the positive button views the card by starting EMCardActivity for the same
		// card.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		settle();
		assertEquals("card_id=42&", next(EMCardActivity.class).getStringExtra("emkit_url"));
	}

	@Test
	public void aRichPushJoinsTheInboxWhichListsTheShowsMessagesAndMarksTheOpenedOneRead() throws Exception {
		assertTrue(UAirship.shared().getPushManager().isPushEnabled());
		// Three rich pushes: one for the current show, one for another show and one naming no
		// show.
		push(ALERT, "New recipe", "_uamid", "m1", "show", "kitchen-nights");
		push(ALERT, "Other show", "_uamid", "m2", "show", "city-lights");
		push(ALERT, "For everyone", "_uamid", "m3");
		// The first posted notification is that of m3, the last pushed.
		Intent tap = shadowOf(notifications().get(0).contentIntent).getSavedIntent();
		assertEquals("m3", tap.getStringExtra(RichNotificationBuilder.EXTRA_MESSAGE_ID));

		MainFeedActivity feed = feed().get();
		TextView badge = (TextView) feed.getActionBar().getCustomView().findViewById(R.id.count_text);
		// The badge counts 2: the current show's message and the one naming no show, leaving out
		// the other show's.
		assertEquals("2", badge.getText().toString());
		((View) badge.getParent()).performClick();
		next(InboxActivity.class);
		feed.getActionBar().getCustomView().findViewById(R.id.hub_image).performClick();
		pass(500);
		ListView hub = (ListView) feed.findViewById(R.id.drawer).findViewById(R.id.list_view);
		// Child 4 of the drawer is the Inbox row, with its own count of 2.
		View inboxRow = hub.getChildAt(4);
		assertEquals("2", ((TextView) inboxRow.findViewById(R.id.count_text_hub)).getText().toString());
		hub.performItemClick(inboxRow, 4, 4);
		InboxActivity inbox = open(InboxActivity.class, next(InboxActivity.class)).get();
		ListView list = (ListView) inbox.findViewById(R.id.inbox_list);
		assertEquals(2, list.getAdapter().getCount());
		View first = list.getAdapter().getView(1, null, list);
		assertEquals("New recipe", ((TextView) first.findViewById(R.id.inbox_item_title)).getText().toString());
		// Opening New recipe at position 1 marks m1 read and shows it in a dialog fragment tagged
		// message.
		list.performItemClick(first, 1, 1);
		settle();
		assertTrue(inbox().getMessage("m1").isRead());
		assertTrue(((DialogFragment) inbox.getSupportFragmentManager().findFragmentByTag("message")).getDialog().isShowing());

		// The saved intent from m3's notification opens the feed, which shows the message fragment
		// and marks m3 read.
		MainFeedActivity opened = open(MainFeedActivity.class, tap).get();
		assertNotNull(opened.getSupportFragmentManager().findFragmentByTag("message"));
		assertTrue(inbox().getMessage("m3").isRead());
	}

	@Test
	public void thePushPreferencesShowTheSettingsAndApplyThemOnLeaving() throws Exception {
		// Location updates are switched on first so the preference screen shows a checked location
		// box to clear.
		UAirship.shared().getLocationManager().setLocationUpdatesEnabled(true);
		ActivityController<PushPreferencesActivity> prefs = Robolectric.buildActivity(PushPreferencesActivity.class).setup();
		PreferenceActivity screen = prefs.get();
		CheckBoxPreference push = (CheckBoxPreference) screen.findPreference("push_preference");
		assertTrue(push.isChecked());
		assertTrue(((CheckBoxPreference) screen.findPreference("sound_preference")).isChecked());
		assertTrue(((CheckBoxPreference) screen.findPreference("vibrate_preference")).isChecked());
		CheckBoxPreference location = (CheckBoxPreference) screen.findPreference("location_preference");
		location.setChecked(false);
		push.setChecked(false);
		// The changes take effect once the screen pauses and stops; afterwards a push is dropped,
		// leaving no inbox message and no notification.
		prefs.pause().stop();
		assertFalse(UAirship.shared().getPushManager().isPushEnabled());
		assertFalse(UAirship.shared().getLocationManager().isLocationUpdatesEnabled());
		push(ALERT, "Dropped", "_uamid", "m4");
		assertTrue(inbox().getMessages().isEmpty());
		assertTrue(notifications().isEmpty());
		prefs.destroy();
	}

	@Test
	public void theWidgetShowsTheInboxAndRefreshesNowOrLater() throws Exception {
		firstStart();
		push(ALERT, "New recipe", "_uamid", "m1", "show", "kitchen-nights");
		// createWidget inflates the provider's layout, which must contain the stack view.
		int id = shadowOf(AppWidgetManager.getInstance(app)).createWidget(RichPushWidgetProvider.class, R.layout.inbox_widget);
		assertNotNull(shadowOf(AppWidgetManager.getInstance(app)).getViewFor(id).findViewById(R.id.inbox_widget_stack));
		RichPushWidgetService service = Robolectric.buildService(RichPushWidgetService.class).create().get();
		RemoteViewsService.RemoteViewsFactory rows = service.onGetViewFactory(new Intent(app, RichPushWidgetService.class));
		// The factory reads the inbox on onDataSetChanged, giving one row for the one message.
		rows.onDataSetChanged();
		assertEquals(1, rows.getCount());
		View row = rows.getViewAt(0).apply(app, new FrameLayout(app));
		assertEquals("New recipe", ((TextView) row.findViewById(R.id.inbox_item_title)).getText().toString());

		int refreshed = refreshes();
		push(ALERT, "Second", "_uamid", "m2");
		// A new push refreshes the widget once, and after another onDataSetChanged the factory
		// lists both messages.
		assertEquals(refreshed + 1, refreshes());
		rows.onDataSetChanged();
		assertEquals(2, rows.getCount());
		// A delay of 60000 ms schedules the refresh as an alarm carrying REFRESH_ACTION, more than
		// 50000 ms ahead to allow for the time spent since the call.
		RichPushWidgetUtils.refreshWidget(app, 60000);
		ShadowAlarmManager.ScheduledAlarm later = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE))
				.peekNextScheduledAlarm();
		assertEquals(RichPushWidgetProvider.REFRESH_ACTION, shadowOf(later.operation).getSavedIntent().getAction());
		assertTrue(later.triggerAtTime > System.currentTimeMillis() + 50000);
	}

	@Test
	public void comingBackRefetchesTheShowsRefreshesChangedImagesAndRebuildsTheDrawer() throws Exception {
		runStarted(CheckPauseService.class);
		ActivityController<MainFeedActivity> feed = feed();
		feed.pause().stop();
		assertTrue(BravoApplication.isInBG);
		// Older update times and a renamed show are stored while in the background, so coming back
		// asks the version once, sends two image requests and rebuilds the drawer with City Lights
		// again.
		StoreDetails.saveVersionUpdateTime(app, "2025-01-01 00:00:00.0");
		StoreDetails.saveShowUpdatedTime(app, "22", "2025-01-01 00:00:00.0");
		StoreDetails.saveVersionResponse(app, StoreDetails.getVersionResponse(app).replace("City Lights", "Old Lights"));
		int versions = count("/app/version");
		int images = count("/app/images/");
		feed.restart().start().resume();
		settle();
		assertFalse(BravoApplication.isInBG);
		assertEquals(versions + 1, count("/app/version"));
		assertEquals(images + 2, count("/app/images/"));
		// The stored version update time is replaced by the server's value.
		assertEquals("2025-03-01 00:00:00.0", StoreDetails.getVersionUpdateTime(app));
		ListView drawer = (ListView) feed.get().findViewById(R.id.drawer).findViewById(R.id.list_view);
		View row = drawer.getAdapter().getView(1, null, drawer);
		assertEquals("City Lights", ((TextView) row.findViewById(R.id.menu_text)).getText().toString());

		// A screen-off broadcast alone puts the app in the background, so the next resume asks for
		// the version a second time.
		feed.get().sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
		settle();
		assertTrue(BravoApplication.isInBG);
		feed.pause().resume();
		settle();
		assertEquals(versions + 2, count("/app/version"));
	}
}
