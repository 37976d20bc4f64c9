/*
 * The stand-in server's routes for the location SDK: /location/profile stores the profile that is
 * posted to it and answers it back (GET answers the stored one), and /location/targets serves
 * data/location/targets.json with an ETag computed from its content, answering 304 when the
 * request's If-None-Match holds that ETag.
 */
package standin;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;

final class LocationRoutes {

	private static String profile;

	private LocationRoutes() {
	}

	static void register() {
		StandInServer.route("/location/profile", request -> {
			synchronized (LocationRoutes.class) {
				if ("POST".equals(request.method)) {
					try {
						if (!JsonParser.parseString(request.body).isJsonObject()) {
							return error(400, "a profile is a JSON object");
						}
					} catch (JsonParseException e) {
						return error(400, "not JSON: " + e.getMessage());
					}
					profile = request.body;
				}
				return profile == null ? error(404, "no profile stored") : StandInServer.json(profile);
			}
		});
		StandInServer.route("/location/targets", request -> {
			byte[] content = StandInServer.data("location/targets.json");
			String etag = "\"" + sha1(content) + "\"";
			if (etag.equals(request.header("If-None-Match"))) {
				return new StandInServer.Answer(304, "application/json", null).header("ETag", etag);
			}
			return new StandInServer.Answer(200, "application/json", content).header("ETag", etag);
		});
	}

	private static StandInServer.Answer error(int code, String message) {
		JsonObject json = new JsonObject();
		json.addProperty("message", message);
		return new StandInServer.Answer(code, "application/json", json.toString().getBytes(StandardCharsets.UTF_8));
	}

	private static String sha1(byte[] content) {
		try {
			return String.format("%040x", new BigInteger(1, MessageDigest.getInstance("SHA-1").digest(content)));
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}
}
