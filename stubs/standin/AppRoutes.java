/*
 * Stand-in for the app's feed API, part of the stand-in server (StandInServer): the version/config, the airing
 * list of a show, an airing's feed with the events whose "in" falls in the offset/limit window, a show's map
 * points, and the images and pages that the data names. Its data are under stubs/standin/data/app/: version.json,
 * shows/<watchWithKey>.json (seasons with their airings, and the show's places), images/ and pages.json.
 */
package standin;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.NoSuchFileException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import standin.StandInServer.Answer;
import standin.StandInServer.Request;

/** The app's feed routes. */
final class AppRoutes {

	private AppRoutes() {
	}

	static void register() {
		StandInServer.route("/app/version", r -> StandInServer.json(withBase(StandInServer.text("app/version.json"))));
		StandInServer.route("/app/shows/", AppRoutes::show);
		StandInServer.route("/app/airings/", AppRoutes::airing);
		StandInServer.route("/app/images/", AppRoutes::image);
		StandInServer.route("/app/pages/", AppRoutes::page);
	}

	/** /app/shows/{watchWithKey}/airings: the show's seasons and airings; /app/shows/{watchWithKey}/map: its places. */
	private static Answer show(Request request) throws IOException {
		String[] parts = request.path.substring("/app/shows/".length()).split("/");
		JsonObject show = parts.length == 2 ? showData(parts[0]) : null;
		if (show == null) {
			return error(404, "no show " + request.path);
		}
		if (parts[1].equals("airings")) {
			JsonArray seasons = new JsonArray();
			for (JsonElement s : show.getAsJsonArray("seasons")) {
				JsonArray airings = new JsonArray();
				for (JsonElement a : s.getAsJsonObject().getAsJsonArray("airings")) {
					JsonObject airing = new JsonObject();
					for (String key : new String[] { "uuid", "title", "startDateUtc", "isoStartDateUtc" }) {
						airing.add(key, a.getAsJsonObject().get(key));
					}
					airings.add(airing);
				}
				JsonObject season = new JsonObject();
				season.add("rcdbId", s.getAsJsonObject().get("rcdbId"));
				season.add("airings", airings);
				seasons.add(season);
			}
			JsonObject answer = new JsonObject();
			answer.add("seasons", seasons);
			return StandInServer.json(answer.toString());
		}
		if (parts[1].equals("map")) {
			JsonObject object = new JsonObject();
			object.addProperty("uuid", parts[0] + "-places");
			object.addProperty("title", "Places");
			object.add("pointsOfInterest", show.get("places"));
			JsonObject card = new JsonObject();
			card.addProperty("type", "PointsOfInterest");
			card.add("object", object);
			JsonObject event = new JsonObject();
			event.addProperty("in", 0);
			event.add("card", card);
			JsonArray events = new JsonArray();
			events.add(event);
			JsonObject timeline = new JsonObject();
			timeline.add("events", events);
			JsonObject answer = new JsonObject();
			answer.addProperty("uuid", parts[0] + "-map");
			answer.add("timeline", timeline);
			return StandInServer.json(withBase(answer.toString()));
		}
		return error(404, "no show " + request.path);
	}

	/**
	 * /app/airings/{uuid}: the airing with its events in time order; with an offset, only the events whose "in"
	 * (ms from the airing's start) lies in [offset, offset + limit), and none when no event does.
	 */
	private static Answer airing(Request request) throws IOException {
		String uuid = request.path.substring("/app/airings/".length());
		JsonObject airing = findAiring(uuid);
		if (airing == null) {
			return error(404, "no airing " + uuid);
		}
		Map<String, String> params = request.params();
		long from = Long.MIN_VALUE, to = Long.MAX_VALUE;
		if (params.containsKey("offset")) {
			try {
				from = Long.parseLong(params.get("offset"));
				to = from + Long.parseLong(params.get("limit"));
			} catch (NumberFormatException e) {
				return error(400, "offset and limit must be numbers");
			}
		}
		List<JsonElement> chosen = new ArrayList<JsonElement>();
		for (JsonElement e : airing.getAsJsonObject("timeline").getAsJsonArray("events")) {
			long in = e.getAsJsonObject().get("in").getAsLong();
			if (in >= from && in < to) {
				chosen.add(e);
			}
		}
		chosen.sort(Comparator.comparingLong(e -> e.getAsJsonObject().get("in").getAsLong()));
		JsonArray ordered = new JsonArray();
		chosen.forEach(ordered::add);
		// A window that no event falls in gives no events at all, which the app reads as "nothing new".
		if (ordered.size() > 0) {
			airing.getAsJsonObject("timeline").add("events", ordered);
		} else {
			airing.getAsJsonObject("timeline").remove("events");
		}
		return StandInServer.json(withBase(airing.toString()));
	}

	/** /app/images/{name}: an image file from the data. */
	private static Answer image(Request request) throws IOException {
		String name = request.path.substring("/app/images/".length());
		if (!name.matches("[\\w-]+\\.png")) {
			return StandInServer.status(404, "no image " + name);
		}
		try {
			return new Answer(200, "image/png", StandInServer.data("app/images/" + name));
		} catch (NoSuchFileException e) {
			return StandInServer.status(404, "no image " + name);
		}
	}

	/** /app/pages/{name}.html: a page made from its title and text in pages.json. */
	private static Answer page(Request request) throws IOException {
		String name = request.path.substring("/app/pages/".length()).replaceFirst("\\.html$", "");
		JsonElement page = JsonParser.parseString(StandInServer.text("app/pages.json")).getAsJsonObject().get(name);
		if (page == null) {
			return StandInServer.status(404, "no page " + name);
		}
		JsonArray p = page.getAsJsonArray();
		String html = "<html><head><title>" + p.get(0).getAsString() + "</title></head><body><h1>" + p.get(0).getAsString()
				+ "</h1><p>" + p.get(1).getAsString() + "</p></body></html>";
		return new Answer(200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
	}

	/** The airing with that uuid in any show that version.json lists, or null. */
	private static JsonObject findAiring(String uuid) throws IOException {
		JsonObject version = JsonParser.parseString(StandInServer.text("app/version.json")).getAsJsonObject();
		for (JsonElement s : version.getAsJsonArray("shows")) {
			JsonObject show = showData(s.getAsJsonObject().get("watchWithKey").getAsString());
			for (JsonElement season : show == null ? new JsonArray() : show.getAsJsonArray("seasons")) {
				for (JsonElement a : season.getAsJsonObject().getAsJsonArray("airings")) {
					if (a.getAsJsonObject().get("uuid").getAsString().equals(uuid)) {
						return a.getAsJsonObject();
					}
				}
			}
		}
		return null;
	}

	private static JsonObject showData(String key) throws IOException {
		if (!key.matches("[\\w-]+")) {
			return null;
		}
		try {
			return JsonParser.parseString(StandInServer.text("app/shows/" + key + ".json")).getAsJsonObject();
		} catch (NoSuchFileException e) {
			return null;
		}
	}

	/** The data write "{base}" for this server's own address, so that the URLs follow -Dstandin.port. */
	private static String withBase(String json) {
		return json.replace("{base}", StandInServer.base());
	}

	/** An error answer whose body holds "errorCode", which the app's parser reads as a failure. */
	private static Answer error(int code, String message) {
		JsonObject body = new JsonObject();
		body.addProperty("errorCode", code);
		body.addProperty("message", message);
		return new Answer(code, "application/json", body.toString().getBytes(StandardCharsets.UTF_8));
	}
}
