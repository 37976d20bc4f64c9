/*
 * Stand-in server routes of the video player (link.calbeto.com): a release's SMIL at /s/{account}/{systemid},
 * its JSON at the same address with format=json, its thumbnail at /t/{systemid}.png and its media at
 * /m/{name}.mp4. Every answer is computed from the releases in data/player/releases.json.
 */
package standin;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

final class PlayerRoutes {
	private static final String HOST = "http://link.calbeto.com";

	private PlayerRoutes() {
	}

	static void register() {
		StandInServer.route("/s/", PlayerRoutes::release);
		StandInServer.route("/t/", request -> release(name(request.path, "/t/", ".png")) == null
				? StandInServer.status(404, "no release " + request.path)
				: new StandInServer.Answer(200, "image/png", StandInServer.data("player/thumbnail.png")));
		StandInServer.route("/m/", request -> name(request.path, "/m/", ".mp4") == null
				? StandInServer.status(404, "no media " + request.path)
				: new StandInServer.Answer(200, "video/mp4", StandInServer.data("player/media.mp4")));
	}

	/** The SMIL, or the JSON with format=json, of /s/{account}/{systemid}. */
	private static StandInServer.Answer release(StandInServer.Request request) throws IOException {
		String[] parts = request.path.substring("/s/".length()).split("/");
		JsonObject release = parts.length == 2 ? release(parts[1]) : null;
		if (release == null) {
			return StandInServer.status(404, "no release " + request.path);
		}
		String systemId = parts[1];
		if ("json".equals(request.params().get("format"))) {
			JsonObject json = new JsonObject();
			json.addProperty("title", release.get("title").getAsString());
			json.addProperty("defaultThumbnailUrl", HOST + "/t/" + systemId + ".png");
			json.addProperty("duration", release.get("duration").getAsInt());
			return StandInServer.json(json.toString());
		}
		return new StandInServer.Answer(200, "application/smil+xml", smil(systemId, release).getBytes(StandardCharsets.UTF_8));
	}

	/** One video per chapter (one for the whole release without chapters), with the ad clips around them. */
	private static String smil(String systemId, JsonObject release) {
		int duration = release.get("duration").getAsInt();
		JsonArray chapters = release.has("chapters") ? release.getAsJsonArray("chapters") : null;
		Map<String, Integer> ads = new LinkedHashMap<String, Integer>();
		if (release.has("ads")) {
			for (Map.Entry<String, JsonElement> e : release.getAsJsonObject("ads").entrySet()) {
				ads.put(e.getKey(), e.getValue().getAsInt());
			}
		}
		StringBuilder chapterList = new StringBuilder();
		for (int i = 0; chapters != null && i < chapters.size(); i++) {
			JsonArray c = chapters.get(i).getAsJsonArray();
			chapterList.append(i == 0 ? "" : ",").append(c.get(0).getAsInt()).append("ms-").append(c.get(1).getAsInt()).append("ms");
		}
		StringBuilder body = new StringBuilder();
		ads(body, "preroll", ads);
		int count = chapters == null ? 1 : chapters.size();
		for (int i = 0; i < count; i++) {
			if (i > 0) {
				ads(body, "midroll", ads);
			}
			body.append("\t\t\t<video src=\"").append(HOST).append("/m/").append(systemId).append(".mp4\" guid=\"").append(systemId)
					.append("\" dur=\"").append(duration).append("ms\">\n")
					.append("\t\t\t\t<param name=\"contentID\" value=\"").append(systemId).append("\"/>\n");
			if (chapters != null) {
				body.append("\t\t\t\t<param name=\"chapters\" value=\"").append(chapterList).append("\"/>\n");
			}
			body.append("\t\t\t</video>\n");
		}
		ads(body, "postroll", ads);
		return "<smil xmlns=\"http://www.w3.org/2005/SMIL21/Language\">\n\t<head>\n\t\t<meta name=\"title\" content=\""
				+ release.get("title").getAsString() + "\"/>\n\t</head>\n\t<body>\n\t\t<seq>\n" + body + "\t\t</seq>\n\t</body>\n</smil>\n";
	}

	private static void ads(StringBuilder body, String tag, Map<String, Integer> ads) {
		for (int i = 0; i < ads.getOrDefault(tag, 0); i++) {
			body.append("\t\t\t<video src=\"").append(HOST).append("/m/").append(tag).append(".mp4\" guid=\"").append(tag).append('-')
					.append(i).append("\" dur=\"15000ms\" tags=\"").append(tag).append("\" noSkip=\"true\"/>\n");
		}
	}

	private static JsonObject release(String systemId) throws IOException {
		JsonObject releases = new Gson().fromJson(StandInServer.text("player/releases.json"), JsonObject.class);
		return systemId != null && releases.has(systemId) ? releases.getAsJsonObject(systemId) : null;
	}

	private static String name(String path, String prefix, String suffix) {
		String name = path.substring(prefix.length());
		return name.endsWith(suffix) && name.length() > suffix.length() && !name.contains("/")
				? name.substring(0, name.length() - suffix.length()) : null;
	}
}
