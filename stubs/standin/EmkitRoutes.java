/*
 * Stand-in server routes of the eMKit API (initeMkit, beacons, card, card list, sightings, page
 * data, save and delete): answers computed from the request and from the data under
 * stubs/standin/data/emkit/ (users with their API keys and cards, cards with their pages,
 * campaigns per place, beacons). A keyed call with a missing or wrong eMkitAPIKey is refused
 * with 401. Cards that a user's card call marks auto-save join the user's card list until deleted.
 */
package standin;

import java.io.IOException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import standin.StandInServer.Answer;
import standin.StandInServer.Request;

final class EmkitRoutes {
	private static final Map<String, Set<String>> SAVED = new LinkedHashMap<String, Set<String>>();

	private EmkitRoutes() {
	}

	static void register() {
		StandInServer.route("/eMcard/initeMkit", r -> {
			JsonObject user = user(r);
			if (user == null) {
				return refused();
			}
			if (!r.params().containsKey("requestUrl")) {
				return StandInServer.status(400, "requestUrl missing");
			}
			String base = StandInServer.base();
			JsonObject answer = new JsonObject();
			answer.addProperty("emp2UserId", user.get("emp2UserId").getAsString());
			answer.addProperty("cardDataURL", base + "/eMcard/card?");
			answer.addProperty("sightingURL", base + "/eMcard/sighting");
			answer.addProperty("beaconsURL", base + "/eMcard/beacons?eMkitAPIKey=");
			answer.addProperty("eMkitVersionPage", base + "/eMcard/version");
			answer.addProperty("eMcard_verno", "1");
			return StandInServer.json(answer.toString());
		});
		StandInServer.route("/eMcard/beacons", r -> user(r) == null ? refused()
				: StandInServer.json(read("beacons.json").toString()));
		StandInServer.route("/eMcard/card", r -> {
			JsonObject user = user(r);
			if (user == null) {
				return refused();
			}
			if (!user.get("emp2UserId").getAsString().equals(r.params().get("eMpUserId"))) {
				return StandInServer.status(403, "not this key's user");
			}
			JsonObject card = card(r.params().get("card_id"));
			if (card == null) {
				return StandInServer.status(404, "no card " + r.params().get("card_id"));
			}
			if ("1".equals(card.get("autoSave").getAsString())) {
				saved(user.get("emp2UserId").getAsString()).add(card.get("cardId").getAsString());
			}
			return StandInServer.json(listed(card).toString());
		});
		StandInServer.route("/eMcard/cardList", r -> {
			String userId = body(r).get("emp2UserId").getAsString();
			JsonArray cards = new JsonArray();
			for (JsonElement u : read("users.json").getAsJsonArray()) {
				if (userId.equals(u.getAsJsonObject().get("emp2UserId").getAsString())) {
					Set<String> ids = new LinkedHashSet<String>();
					u.getAsJsonObject().get("cards").getAsJsonArray().forEach(id -> ids.add(id.getAsString()));
					ids.addAll(saved(userId));
					for (String id : ids) {
						cards.add(listed(card(id)));
					}
				}
			}
			JsonObject answer = new JsonObject();
			answer.add("Cards", cards);
			return StandInServer.json(answer.toString());
		});
		StandInServer.route("/eMcard/deleteCard", r -> {
			JsonObject body = body(r);
			boolean deleted = saved(body.get("emp2UserId").getAsString()).remove(body.get("cardId").getAsString());
			return StandInServer.json("{\"deleted\":" + deleted + "}");
		});
		StandInServer.route("/eMcard/sighting", r -> {
			if (user(r) == null) {
				return refused();
			}
			JsonElement campaign = read("campaigns.json").getAsJsonObject().get(r.params().get("receiver_id"));
			String event = String.valueOf(r.params().get("triggering_event"));
			if (campaign == null || event.equalsIgnoreCase("LEFT")) {
				return StandInServer.json("{\"status\":\"" + (event.equalsIgnoreCase("LEFT") ? "Departed" : "Sighted") + "\"}");
			}
			JsonObject c = campaign.getAsJsonObject();
			JsonObject data = new JsonObject();
			data.addProperty("title", c.get("title").getAsString());
			data.addProperty("message", c.get("message").getAsString());
			String campaignId = "campaign_id=" + c.get("campaign_id").getAsString();
			String cardId = "card_id=" + c.get("card_id").getAsString();
			// A campaign marked "campaign_last" names its campaign as the URL's last parameter.
			data.addProperty("emkit_URL", StandInServer.base() + "/eMcard/card?"
					+ (c.has("campaign_last") ? cardId + "&" + campaignId : campaignId + "&" + cardId + "&"));
			return StandInServer.json("{\"gcm\":{\"data\":" + data + "}}");
		});
		StandInServer.route("/eMcard/emp2", r -> {
			String pageId = r.params().get("subsid");
			for (JsonElement card : read("cards.json").getAsJsonArray()) {
				JsonElement page = card.getAsJsonObject().getAsJsonObject("pages").get(pageId);
				if (page != null) {
					JsonObject copy = page.deepCopy().getAsJsonObject();
					for (JsonElement w : copy.getAsJsonArray("widgets")) {
						w.getAsJsonObject().addProperty("url", StandInServer.base() + w.getAsJsonObject().get("url").getAsString());
					}
					return StandInServer.json(copy.toString());
				}
			}
			return StandInServer.status(404, "no page " + pageId);
		});
		StandInServer.route("/eMcard/widget", r -> {
			Map<String, String> p = r.params();
			String html = "<html><body><p>Card " + escape(p.get("card")) + "</p><button onclick=\"eMkit.buttonClick('"
					+ escape(p.get("media")) + "','" + escape(p.get("event")) + "')\">" + escape(p.get("event"))
					+ "</button></body></html>";
			return new Answer(200, "text/html", html.getBytes(StandardCharsets.UTF_8));
		});
	}

	/** The user whose API key the request carries, or null. */
	private static JsonObject user(Request r) throws IOException {
		String key = r.params().get("eMkitAPIKey");
		for (JsonElement u : read("users.json").getAsJsonArray()) {
			if (u.getAsJsonObject().get("eMkitAPIKey").getAsString().equals(key)) {
				return u.getAsJsonObject();
			}
		}
		return null;
	}

	private static JsonObject card(String cardId) throws IOException {
		for (JsonElement c : read("cards.json").getAsJsonArray()) {
			if (c.getAsJsonObject().get("cardId").getAsString().equals(cardId)) {
				return c.getAsJsonObject();
			}
		}
		return null;
	}

	/** The card as the card and card list calls give it: without its pages, image URLs absolute. */
	private static JsonObject listed(JsonObject card) {
		JsonObject copy = card.deepCopy();
		copy.remove("pages");
		if (copy.has("imageUrl")) {
			copy.addProperty("imageUrl", StandInServer.base() + copy.get("imageUrl").getAsString());
		}
		return copy;
	}

	private static synchronized Set<String> saved(String userId) {
		return SAVED.computeIfAbsent(userId, k -> Collections.synchronizedSet(new LinkedHashSet<String>()));
	}

	private static JsonObject body(Request r) {
		return JsonParser.parseString(r.body).getAsJsonObject();
	}

	private static JsonElement read(String name) throws IOException {
		return JsonParser.parseString(StandInServer.text("emkit/" + name));
	}

	private static Answer refused() {
		return StandInServer.status(401, "missing or wrong eMkitAPIKey");
	}

	private static String escape(String s) {
		try {
			return s == null ? "" : URLEncoder.encode(s, "UTF-8").replace("+", "%20");
		} catch (IOException e) {
			return "";
		}
	}
}
