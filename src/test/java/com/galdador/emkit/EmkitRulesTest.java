/*
 * Checks the edge cases under the SDK jobs: a refused key, the JSON parser's rules for fetching,
 * saving and listing cards in the local card file, sighting lookups, empty and emptied lists, a
 * new intent after a failed card, a card closed early, and the plugin copy after an app update.
 * Each test reads its result from preferences, files, requests the local server received,
 * callbacks on the host, or views.
 */
package com.galdador.emkit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.galdador.emkit.main.CardDetails;
import com.galdador.emkit.main.CardGimbalDetails;
import com.galdador.emkit.main.EMCardActivity;
import com.galdador.emkit.main.EmView;
import com.galdador.emkit.main.EmkitInitialization;
import com.galdador.emkit.main.MyCard;
import com.galdador.emkit.main.R;
import com.galdador.emkit.plugin.external.CardActivity;
import com.galdador.emkit.plugin.external.DataDicitionary;
import com.galdador.emkit.plugin.json.JSONParser;
import com.galdador.emkit.plugin.utils.Utility;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileWriter;
import java.time.Duration;
import java.util.Collections;
import java.util.List;

/** The parsers' rules and the error paths that the eMKit jobs rest on. */
@RunWith(RobolectricTestRunner.class)
@Config(application = HostApp.class)
public class EmkitRulesTest extends EmkitTestBase {

	@Test
	public void aWrongApiKeyIsRefusedAndNoSuccessIsReported() throws Exception {
		// A wrong key brings no callback and no initialisation, yet the key is still sent to the
		// server.
		initialise("wrong-key");
		assertTrue(host.calls.isEmpty());
		assertFalse(DataDicitionary.isInitialized(host));
		assertEquals("wrong-key", lastTo("/eMcard/initeMkit").params().get("eMkitAPIKey"));
	}

	@Test
	public void cardsAreSavedOnlyWhenAutoSaveAndReplacedByCardId() throws Exception {
		initialise(KEY);
		String cardUrl = host.getSharedPreferences("MyPref", 0).getString("cardDataURL", null);
		JSONParser parser = new JSONParser();
		// Fetching card details does not save them, so the local list is still null.
		CardDetails season = parser.getCardDetails(host, cardUrl + "card_id=41&eMpUserId=u1");
		assertEquals(611, season.getPageId()[0]);
		assertNull(parser.getCardDetailsList(host));

		// A card saved with the same id 42 replaces the stored one rather than adding a second, so
		// the list holds 42 (renamed through details.name) and 43.
		assertEquals("success", parser.SaveCardDetails(host, cardUrl + "card_id=42&eMpUserId=u1"));
		Utility.saveCard(host, new JSONObject("{\"cardId\":\"42\",\"pageId\":[623],\"details\":{\"name\":\"Renamed\"}}"));
		Utility.saveCard(host, new JSONObject("{\"cardId\":\"43\",\"cardName\":\"Other\",\"pageId\":[630]}"));
		List<CardDetails> local = parser.getCardDetailsList(host);
		assertEquals(2, local.size());
		assertEquals("Renamed", local.get(0).getCardName());
		assertEquals("43", local.get(1).getCardId());

		// One entry without pageId makes the whole list null rather than partial.
		FileWriter broken = new FileWriter(new File(Utility.getcardListPath(host)));
		broken.write("{\"card_pages\":[{\"cardId\":\"42\",\"pageId\":[623]},{\"cardId\":\"45\"}]}");
		broken.close();
		assertNull(parser.getCardDetailsList(host));
	}

	@Test
	public void sightingsGiveTheCampaignOfAnOfferOrAnEmptyAnswer() throws Exception {
		initialise(KEY);
		String sightingUrl = host.getSharedPreferences("MyPref", 0).getString("sightingURL", null);
		// The parser is given its context before any lookup.
		JSONParser.setContext(host);
		JSONParser parser = new JSONParser();
		// place-2 AT yields campaign 8, the same place LEFT gives an answer with no message, and
		// place-3 AT yields campaign 10.
		CardGimbalDetails offer = parser.getSightingsDetails(sightingUrl, "place-2", "Place 2", "AT");
		assertEquals("8", offer.getCampaignId());
		assertEquals("Behind the scenes", offer.getTitle());
		assertNull(parser.getSightingsDetails(sightingUrl, "place-2", "Place 2", "LEFT").getMessage());
		assertEquals("10", parser.getSightingsDetails(sightingUrl, "place-3", "Place 3", "AT").getCampaignId());

		// Leaving place-1 opens no card.
		new EmkitInitialization(host).sendEvent(host, placeEvent("place-1", "LEFT"));
		settle();
		assertNull(nextStarted());
	}

	@Test
	public void anEmptyServerListShowsTheErrorView() throws Exception {
		// Without initialise there is no user id, so both loads report an error and the body sends
		// the text "null".
		MyCard cards = new MyCard(host);
		settle();
		cards.updateList(MyCard.TYPE_LIST_SERVER);
		settle();
		assertEquals("[viewAccessError, viewAccessError]", host.calls.toString());
		assertEquals("{\"emp2UserId\": \"null\"}", lastTo("/eMcard/cardList").body);
	}

	@Test
	public void reloadsThatFindNoCardsEmptyTheShownLists() throws Exception {
		initialise(KEY);
		MyCard cards = new MyCard(host);
		cards.updateList(MyCard.TYPE_LIST_SERVER);
		Utility.saveCard(host, new JSONObject("{\"cardId\":\"42\",\"pageId\":[623]}"));
		ActivityController<CardActivity> screen = Robolectric.buildActivity(CardActivity.class).setup();
		settle();
		ListView offers = cards.getCardsListView();
		ListView local = (ListView) screen.get().findViewById(R.id.card_listView);
		assertFalse(offers.getAdapter().isEmpty());
		assertEquals(1, local.getAdapter().getCount());

		// Switching to user u9 and writing an empty card_pages file leaves nothing to list; pause
		// and resume reload the plugin screen.
		host.getSharedPreferences("MyPref", 0).edit().putString("emp2UserId", "u9").commit();
		cards.updateList(MyCard.TYPE_LIST_SERVER);
		FileWriter none = new FileWriter(new File(Utility.getcardListPath(host)));
		none.write("{\"card_pages\":[]}");
		none.close();
		screen.pause().resume();
		settle();
		assertEquals(0, offers.getAdapter().getCount());
		assertEquals(0, local.getAdapter().getCount());
		// With no cards, the empty message is shown.
		assertEquals(View.VISIBLE, screen.get().findViewById(R.id.cards_txtvw_emptymsg).getVisibility());
	}

	@Test
	public void aNewIntentAfterAFailedCardShowsItsCard() throws Exception {
		initialise(KEY);
		// Card 99 fails; the new intent for card 41 must still show its page 611 with one widget.
		ActivityController<EMCardActivity> card = Robolectric.buildActivity(EMCardActivity.class,
				new Intent(host, EMCardActivity.class).putExtra("emkit_url", "card_id=99&")).setup();
		settle();
		card.newIntent(new Intent(host, EMCardActivity.class).putExtra("emkit_url", "card_id=41&"));
		settle();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
		settle();
		EmView emView = (EmView) ShadowDialog.getLatestDialog().findViewById(R.id.emview);
		assertEquals(611, emView.getPageId());
		assertEquals(1, EmkitJobsTest.webViews(emView).size());
	}

	@Test
	public void aCardClosedBeforeItsPageIsBuiltEndsWithoutACrash() throws Exception {
		initialise(KEY);
		ActivityController<EMCardActivity> card = Robolectric.buildActivity(EMCardActivity.class,
				new Intent(host, EMCardActivity.class).putExtra("emkit_url", "card_id=42&")).setup();
		settle();
		// Closing happens before the delayed page build has run.
		ShadowDialog.getLatestDialog().findViewById(R.id.close).performClick();
		// The task that Android reports: the card above the host.
		ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
		// Android reports two activities in the task, with the card on top.
		task.numActivities = 2;
		task.topActivity = new ComponentName(host, EMCardActivity.class);
		shadowOf((ActivityManager) host.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(task));
		card.pause().stop().destroy();
		// The delayed build fires after destroy and must end without a crash.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
		assertTrue(card.get().isDestroyed());
	}

	@Test
	public void anUpdatedAppCopiesThePluginAgainAndStoresItsVersion() throws Exception {
		// A stored version differing from the installed one, together with an existing jar in the
		// dex dir, makes firstLaunch treat the app as updated and store the installed version
		// name.
		host.getSharedPreferences("MyPref", 0).edit().putString("parent_app_version", "0.9").commit();
		new File(host.getDir("dex", 0), "emkit_dex.jar").createNewFile();
		new EmkitInitialization(host).firstLaunch(host);
		settle();
		assertEquals(host.getPackageManager().getPackageInfo(host.getPackageName(), 0).versionName,
				host.getSharedPreferences("MyPref", 0).getString("parent_app_version", null));
	}
}
