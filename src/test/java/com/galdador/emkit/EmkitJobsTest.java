/*
 * Runs each SDK job end to end under Robolectric with the test host app. Each test initialises
 * with an API key against the local server, then uses public calls or starts card activities with
 * intents. The checks read callbacks recorded in host.calls and app.events, requests the server
 * received, stored preferences, the beacon database, dialogs and the web views inside the card
 * view. settle lets pending background work finish, and the main looper is advanced by hand
 * wherever a page is built after a delay.
 */
package com.galdador.emkit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import android.widget.ListView;
import android.widget.TextView;

import com.galdador.emkit.main.CardDetails;
import com.galdador.emkit.main.MyCard;
import com.galdador.emkit.main.ScreenReceiver;
import com.galdador.emkit.plugin.asynctask.CardDeleteAsyncTask;
import com.galdador.emkit.plugin.external.CardActivity;
import com.galdador.emkit.plugin.utils.Utility;

import org.json.JSONObject;
import com.galdador.emkit.main.EMCardActivity;
import com.galdador.emkit.main.EmView;
import com.galdador.emkit.main.EmkitInitialization;
import com.galdador.emkit.main.R;
import com.galdador.emkit.plugin.utils.BeaconReceiverListDB;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.time.Duration;
import java.util.List;

import standin.StandInServer;

/** One test a job of the eMKit SDK, each started by the SDK's public calls as the app makes them. */
@RunWith(RobolectricTestRunner.class)
@Config(application = HostApp.class)
public class EmkitJobsTest extends EmkitTestBase {

	@Test
	public void initialisationStoresTheUserAndTheBeaconsAndReportsSuccess() throws Exception {
		initialise(KEY);

		// Exactly one callback follows a good key.
		assertEquals("[initSuccess true]", host.calls.toString());
		StandInServer.Request init = lastTo("/eMcard/initeMkit");
		assertEquals(KEY, init.params().get("eMkitAPIKey"));
		assertEquals("gcm-token", init.params().get("deviceKey"));
		// The request URL sent with the key is built from the server base and names the app and
		// client.
		assertTrue(init.params().get("requestUrl").startsWith("http://127.0.0.1/eMcard/emp2?app=emcard&client=ANDROID"));
		// The user id returned by the server is stored in the MyPref preferences.
		assertEquals("u1", host.getSharedPreferences("MyPref", 0).getString("emp2UserId", null));
		BeaconReceiverListDB db = new BeaconReceiverListDB(host);
		Cursor beacons = db.getAll_BeaconEntries();
		assertEquals(2, beacons.getCount());
		beacons.close();
		db.close();
	}

	@Test
	public void beaconPresenceIsFoundInRangeOutOfRangeOrNotFound() throws Exception {
		EmkitInitialization em = initialise(KEY);
		host.calls.clear();
		// b2 at −50 is found, and b2 at −80 is found but outside its RSSI range. Unknown b9 gives
		// error; callbacks arrive in call order.
		em.checkBeaconPresence(host, host, "b2", -50);
		em.checkBeaconPresence(host, host, "b2", -80);
		em.checkBeaconPresence(host, host, "b9", -50);
		assertEquals("[found true, foundRssiNotMatching false, error false]", host.calls.toString());
	}

	@Test
	public void displayCardShowsItsFirstPageAndReportsViewButtonsAndDismiss() throws Exception {
		EmkitInitialization em = initialise(KEY);
		em.displayCard(host, "42");
		settle();

		// Builds the card activity from the intent that displayCard started.
		EMCardActivity card = Robolectric.buildActivity(EMCardActivity.class, nextStarted()).setup().get();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		// The page is built after a delay, so the main looper is advanced 600 ms before the views
		// are read.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
		settle();
		EmView emView = (EmView) dialog.findViewById(R.id.emview);
		List<WebView> widgets = webViews(emView);
		assertEquals(2, widgets.size());
		// The widget URL joins the card id with the page's media and event.
		assertEquals("http://127.0.0.1/eMcard/widget?card=42&media=video-42&event=VideoPlay",
				shadowOf(widgets.get(0)).getLastLoadedUrl());
		assertTrue(app.events.contains("report CardViewed|42||7"));

		Object page = shadowOf(widgets.get(0)).getJavascriptInterface("eMkit");
		// The bridge object is reached by reflection, and buttonClick is invoked as page script
		// would call it.
		page.getClass().getMethod("buttonClick", String.class, String.class).invoke(page, "video-42", "VideoPlay");
		assertTrue(app.events.contains("action video-42|VideoPlay|42|7"));
		// A link to another site opens in the widget without the bridge; one of the card's site keeps it.
		WebViewClient links = shadowOf(widgets.get(0)).getWebViewClient();
		// A foreign site loses the bridge, and a link on the card's own site brings back the same
		// object.
		links.shouldOverrideUrlLoading(widgets.get(0), "http://elsewhere.example/page");
		assertNull(shadowOf(widgets.get(0)).getJavascriptInterface("eMkit"));
		links.shouldOverrideUrlLoading(widgets.get(0), "http://127.0.0.1/eMcard/widget?card=42");
		assertEquals(page, shadowOf(widgets.get(0)).getJavascriptInterface("eMkit"));

		// The UI thread does not wait for a page: the shown one stays until the next has arrived.
		emView.buildScreen(624, null, null);
		assertEquals(2, webViews(emView).size());
		settle();
		assertEquals(1, webViews(emView).size());

		// Close reports the dismiss, closes the dialog and finishes the activity.
		dialog.findViewById(R.id.close).performClick();
		assertTrue(app.events.contains("action |CardDismissed|42|7"));
		assertFalse(dialog.isShowing());
		assertTrue(card.isFinishing());
		String hits = com.galdador.emkit.main.GATrackerEmkit.hits().toString();
		assertTrue(hits, hits.contains("event CardViewed/42/7/null on CardViewed"));
		assertTrue(hits, hits.contains("event CardDismissed/42/7/null on CardDismissed"));
	}

	@Test
	public void aPushedCardUrlIsFetchedAndANewIntentShowsTheNextCard() throws Exception {
		initialise(KEY);
		// The pushed extra is only a query fragment; the activity fetches the card itself.
		Intent push = new Intent(host, EMCardActivity.class).putExtra("emkit_url", "card_id=42&");
		org.robolectric.android.controller.ActivityController<EMCardActivity> card =
				Robolectric.buildActivity(EMCardActivity.class, push).setup();
		settle();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
		settle();
		EmView emView = (EmView) ShadowDialog.getLatestDialog().findViewById(R.id.emview);
		// 623 is the page that card 42 opens on.
		assertEquals(623, emView.getPageId());
		assertEquals(2, webViews(emView).size());

		// A new intent for card 41 replaces the shown page with a single AdBanner widget.
		card.newIntent(new Intent(host, EMCardActivity.class).putExtra("emkit_url", "card_id=41&"));
		settle();
		List<WebView> widgets = webViews(emView);
		assertEquals(1, widgets.size());
		assertEquals("http://127.0.0.1/eMcard/widget?card=41&media=video-41&event=AdBanner",
				shadowOf(widgets.get(0)).getLastLoadedUrl());
	}

	@Test
	public void myCardListsLocalAndServerCardsAndATapOpensTheCard() throws Exception {
		EmkitInitialization em = initialise(KEY);
		// Built with no saved cards, the local list reports viewAccessError and shows the empty
		// message.
		MyCard local = new MyCard(host);
		settle();
		assertEquals("[initSuccess true, viewAccessError]", host.calls.toString());
		assertEquals(host.getString(R.string.cards_emptymsg), host.errorView.getText().toString());

		// The server list reports success; tapping its first row opens card 41 from the file, not
		// from the server.
		local.updateList(MyCard.TYPE_LIST_SERVER);
		settle();
		assertEquals("viewAccessSuccess", host.calls.get(2));
		ListView list = local.getCardsListView();
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("Season pass", ((TextView) row.findViewById(R.id.textView)).getText().toString());
		list.performItemClick(row, 0, 0);
		Intent open = nextStarted();
		assertEquals(EMCardActivity.class.getName(), open.getComponent().getClassName());
		assertTrue(open.getBooleanExtra("fromFile", false));
		assertEquals("41", ((CardDetails) open.getSerializableExtra("cardDetails")).getCardId());

		em.displayCard(host, "42");
		settle();
		// displayCard has just cached a card; cleanCardList deletes the card list file and reports
		// success.
		em.cleanCardList(host);
		assertFalse(new File(Utility.getcardListPath(host)).exists());
		assertEquals("cleanCardSuccess", host.calls.get(host.calls.size() - 1));
	}

	@Test
	public void closeFlagReportsCardSuccessAndFailureAndCloseEventFinishes() throws Exception {
		EmkitInitialization em = initialise(KEY);
		// With the flag set, results come back as cardSuccess or cardFailure callbacks: 42
		// succeeds, while 99 and 44 fail.
		em.setFlag(host, true);
		em.displayCard(host, "42");
		settle();
		em.displayCard(host, "99");
		settle();
		em.displayCard(host, "44");
		settle();
		assertEquals("[initSuccess true, cardSuccess success, cardFailure failure, cardFailure failure]",
				host.calls.toString());

		host.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
		// Broadcasts are delivered only once the main looper idles.
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(ScreenReceiver.isScreenOn);
		host.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(ScreenReceiver.isScreenOn);

		em.cardCloseEvent(host);
		assertTrue(host.isFinishing());
	}

	@Test
	public void pluginCardScreenListsLocalCardsOnTheHubSliderOpensAndDeletes() throws Exception {
		initialise(KEY);
		// A saved card with a details title shows its id and title in the list row.
		Utility.saveCard(host, new JSONObject("{\"cardId\":\"42\",\"pageId\":[623],\"details\":{\"title\":\"Dinner for two\"}}"));
		CardActivity screen = Robolectric.buildActivity(CardActivity.class).setup().get();
		settle();

		ListView list = (ListView) screen.findViewById(R.id.card_listView);
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("Card id : 42\nDinner for two", ((TextView) row.findViewById(R.id.textView)).getText().toString());
		// The right title button opens the hub slider.
		screen.findViewById(R.id.titlebar_imgbtn_right).performClick();
		assertTrue(screen.hubSliderWidget.isHubViewVisible());
		list.performItemClick(row, 0, 0);
		Intent open = shadowOf(screen).getNextStartedActivity();
		assertEquals(EMCardActivity.class.getName(), open.getComponent().getClassName());
		assertEquals("42", ((CardDetails) open.getSerializableExtra("cardDetails")).getCardId());

		String body = "{\"emp2UserId\":\"u1\",\"cardId\":\"42\"}";
		// The delete task posts the given body to the delete URL and then finishes the screen.
		new CardDeleteAsyncTask(screen).execute(screen.getString(R.string.card_delete_url), body);
		settle();
		assertEquals(body, lastTo("/eMcard/deleteCard").body);
		assertTrue(screen.isFinishing());
	}

	/**
	 * Depth first, children in index order. The children of a WebView are not searched.
	 */
	static List<WebView> webViews(View view) {
		List<WebView> found = new java.util.ArrayList<WebView>();
		if (view instanceof WebView) {
			found.add((WebView) view);
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				found.addAll(webViews(((ViewGroup) view).getChildAt(i)));
			}
		}
		return found;
	}
}
