package com.galdador.emkit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.galdador.emkit.main.CardDetails;
import com.galdador.emkit.main.CardGimbalDetails;
import com.galdador.emkit.main.EmkitInitialization;
import com.galdador.emkit.main.MyCard;
import com.galdador.emkit.plugin.external.DataDicitionary;
import com.galdador.emkit.plugin.json.JSONParser;
import com.galdador.emkit.plugin.utils.Utility;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileWriter;
import java.util.List;

/** The parsers' rules and the error paths that the eMKit jobs rest on. */
@RunWith(RobolectricTestRunner.class)
@Config(application = HostApp.class)
public class EmkitRulesTest extends EmkitTestBase {

	@Test
	public void aWrongApiKeyIsRefusedAndNoSuccessIsReported() throws Exception {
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
		CardDetails season = parser.getCardDetails(host, cardUrl + "card_id=41&eMpUserId=u1");
		assertEquals(611, season.getPageId()[0]);
		assertNull(parser.getCardDetailsList(host));

		assertEquals("success", parser.SaveCardDetails(host, cardUrl + "card_id=42&eMpUserId=u1"));
		Utility.saveCard(host, new JSONObject("{\"cardId\":\"42\",\"pageId\":[623],\"details\":{\"name\":\"Renamed\"}}"));
		Utility.saveCard(host, new JSONObject("{\"cardId\":\"43\",\"cardName\":\"Other\",\"pageId\":[630]}"));
		List<CardDetails> local = parser.getCardDetailsList(host);
		assertEquals(2, local.size());
		assertEquals("Renamed", local.get(0).getCardName());
		assertEquals("43", local.get(1).getCardId());

		FileWriter broken = new FileWriter(new File(Utility.getcardListPath(host)));
		broken.write("{\"card_pages\":[{\"cardId\":\"42\",\"pageId\":[623]},{\"cardId\":\"45\"}]}");
		broken.close();
		assertNull(parser.getCardDetailsList(host));
	}

	@Test
	public void sightingsGiveTheCampaignOfAnOfferOrAnEmptyAnswer() throws Exception {
		initialise(KEY);
		String sightingUrl = host.getSharedPreferences("MyPref", 0).getString("sightingURL", null);
		JSONParser.getContext(host);
		JSONParser parser = new JSONParser();
		CardGimbalDetails offer = parser.getSightingsDetails(sightingUrl, "place-2", "Place 2", "AT");
		assertEquals("8", offer.getCampaignId());
		assertEquals("Behind the scenes", offer.getTitle());
		assertNull(parser.getSightingsDetails(sightingUrl, "place-2", "Place 2", "LEFT").getMessage());

		new EmkitInitialization(host).sendEvent(host, placeEvent("place-1", "LEFT"));
		settle();
		assertNull(nextStarted());
	}

	@Test
	public void anEmptyServerListShowsTheErrorView() throws Exception {
		MyCard cards = new MyCard(host);
		settle();
		cards.updateList(MyCard.TYPE_LIST_SERVER);
		settle();
		assertEquals("[viewAccessError, viewAccessError]", host.calls.toString());
		assertEquals("{\"emp2UserId\": \"null\"}", lastTo("/eMcard/cardList").body);
	}
}
