/*
 * Stand-in server routes of Twitter's API as the app calls it (OAuth 1.0a through signpost, REST 1.1 through
 * twitter4j): request token, the authorise page and its sign-in form, access token, verify credentials and the
 * status update (with or without media). Every call's HMAC-SHA1 signature is checked against the apps and users
 * of data/twitter/accounts.json and the tokens handed out here; a status that the user already posted, or one
 * over 140 characters, is refused with 403 as Twitter refuses it.
 */
package standin;

import java.io.IOException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import standin.StandInServer.Answer;
import standin.StandInServer.Request;

final class TwitterRoutes {
	/** A token handed out: its secret, the app, and once authorised its user; a request token's callback and verifier. */
	private static final class Token {
		final String secret, consumer;
		String callback, verifier;
		JsonObject user;

		Token(String secret, String consumer) {
			this.secret = secret;
			this.consumer = consumer;
		}
	}

	private static final Map<String, Token> REQUEST_TOKENS = new HashMap<String, Token>();
	private static final Map<String, Token> ACCESS_TOKENS = new HashMap<String, Token>();
	private static final Map<String, List<String>> STATUSES = new HashMap<String, List<String>>();
	private static final SecureRandom RANDOM = new SecureRandom();

	private TwitterRoutes() {
	}

	static void register() {
		StandInServer.route("/oauth/request_token", TwitterRoutes::requestToken);
		StandInServer.route("/oauth/authorize", TwitterRoutes::authorize);
		StandInServer.route("/oauth/access_token", TwitterRoutes::accessToken);
		StandInServer.route("/1.1/account/verify_credentials.json", r -> {
			Token token = signed(r, ACCESS_TOKENS);
			return token == null ? refused(401, 32, "Could not authenticate you.") : StandInServer.json(user(token.user).toString());
		});
		StandInServer.route("/1.1/statuses/update", TwitterRoutes::update);
	}

	private static synchronized Answer requestToken(Request r) throws IOException {
		Map<String, String> oauth = oauth(r);
		String consumer = oauth.get("oauth_consumer_key");
		if (oauth.get("oauth_callback") == null || !valid(r, oauth, consumer, "")) {
			return refused(401, 32, "Could not authenticate you.");
		}
		Token token = new Token(random(), consumer);
		token.callback = oauth.get("oauth_callback");
		String key = random();
		REQUEST_TOKENS.put(key, token);
		return form("oauth_token=" + key + "&oauth_token_secret=" + token.secret + "&oauth_callback_confirmed=true");
	}

	/** GET: the sign-in form of the request token; POST: the user's name and password, then on to the app's callback. */
	private static synchronized Answer authorize(Request r) throws IOException {
		Map<String, String> params = r.params();
		String key = params.get("oauth_token");
		Token token = REQUEST_TOKENS.get(key);
		if (token == null) {
			return StandInServer.status(404, "no request token " + key);
		}
		JsonObject user = null;
		for (JsonElement u : accounts().getAsJsonArray("users")) {
			JsonObject o = u.getAsJsonObject();
			if (o.get("screen_name").getAsString().equals(params.get("session[username_or_email]"))
					&& o.get("password").getAsString().equals(params.get("session[password]"))) {
				user = o;
			}
		}
		if (!r.method.equals("POST") || user == null) {
			String html = "<html><body><h1>Authorize this app to use your account?</h1>" + (r.method.equals("POST") ? "<p>Wrong name or password.</p>" : "")
					+ "<form method=\"post\" action=\"/oauth/authorize\"><input type=\"hidden\" name=\"oauth_token\" value=\"" + key + "\">"
					+ "<input name=\"session[username_or_email]\"><input type=\"password\" name=\"session[password]\">"
					+ "<input type=\"submit\" value=\"Authorize app\"></form></body></html>";
			return new Answer(200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
		}
		token.user = user;
		token.verifier = random();
		return new Answer(302, "text/html", new byte[0]).header("Location",
				token.callback + (token.callback.contains("?") ? "&" : "?") + "oauth_token=" + key + "&oauth_verifier=" + token.verifier);
	}

	private static synchronized Answer accessToken(Request r) throws IOException {
		Map<String, String> oauth = oauth(r);
		Token request = signed(r, REQUEST_TOKENS);
		if (request == null || request.verifier == null || !request.verifier.equals(oauth.get("oauth_verifier"))) {
			return refused(401, 32, "Could not authenticate you.");
		}
		REQUEST_TOKENS.remove(oauth.get("oauth_token"));
		Token token = new Token(random(), request.consumer);
		token.user = request.user;
		String key = token.user.get("id").getAsString() + "-" + random();
		ACCESS_TOKENS.put(key, token);
		return form("oauth_token=" + key + "&oauth_token_secret=" + token.secret + "&user_id=" + token.user.get("id").getAsString()
				+ "&screen_name=" + token.user.get("screen_name").getAsString());
	}

	/** statuses/update.json (a form) or statuses/update_with_media.json (multipart, with a media[] part). */
	private static synchronized Answer update(Request r) throws IOException {
		Token token = signed(r, ACCESS_TOKENS);
		if (token == null || !r.method.equals("POST")) {
			return refused(401, 32, "Could not authenticate you.");
		}
		String status;
		if (r.path.endsWith("/update_with_media.json")) {
			Map<String, String> parts = multipart(r);
			if (!parts.containsKey("media[]") || parts.get("media[]").isEmpty()) {
				return refused(403, 44, "media parameter is missing.");
			}
			status = parts.get("status");
		} else {
			status = r.params().get("status");
		}
		if (status == null || status.codePointCount(0, status.length()) > 140) {
			return refused(403, 186, "Status is over 140 characters.");
		}
		List<String> posted = STATUSES.computeIfAbsent(token.user.get("id").getAsString(), k -> new ArrayList<String>());
		if (posted.contains(status)) {
			return refused(403, 187, "Status is a duplicate.");
		}
		posted.add(status);
		JsonObject json = new JsonObject();
		json.addProperty("id", token.user.get("id").getAsLong() * 100000 + posted.size());
		json.addProperty("text", status);
		json.addProperty("created_at", "Thu Dec 17 20:00:00 +0000 2026");
		json.add("user", user(token.user));
		return StandInServer.json(json.toString());
	}

	/** The token of a request signed with it and its app's secret, or null. */
	private static Token signed(Request r, Map<String, Token> tokens) throws IOException {
		Map<String, String> oauth = oauth(r);
		Token token = tokens.get(oauth.get("oauth_token"));
		return token != null && token.consumer.equals(oauth.get("oauth_consumer_key"))
				&& valid(r, oauth, token.consumer, token.secret) ? token : null;
	}

	/** Whether the oauth_signature is the HMAC-SHA1 of the request's signature base string. */
	private static boolean valid(Request r, Map<String, String> oauth, String consumer, String tokenSecret) throws IOException {
		JsonElement secret = consumer == null ? null : accounts().getAsJsonObject("apps").get(consumer);
		if (secret == null || !"HMAC-SHA1".equals(oauth.get("oauth_signature_method")) || oauth.get("oauth_signature") == null) {
			return false;
		}
		TreeMap<String, List<String>> params = new TreeMap<String, List<String>>();
		Map<String, String> all = new HashMap<String, String>(oauth);
		all.remove("oauth_signature");
		all.remove("realm");
		String type = String.valueOf(r.header("Content-Type"));
		all.putAll(type.startsWith("multipart/") ? r.queryParams() : r.params());
		for (Map.Entry<String, String> e : all.entrySet()) {
			params.computeIfAbsent(encode(e.getKey()), k -> new ArrayList<String>()).add(encode(e.getValue()));
		}
		StringBuilder normal = new StringBuilder();
		for (Map.Entry<String, List<String>> e : params.entrySet()) {
			e.getValue().sort(null);
			for (String v : e.getValue()) {
				normal.append(normal.length() == 0 ? "" : "&").append(e.getKey()).append('=').append(v);
			}
		}
		String host = r.header("Host").replaceFirst(r.scheme.equals("https") ? ":443$" : ":80$", "");
		String base = r.method + "&" + encode(r.scheme + "://" + host + r.path) + "&" + encode(normal.toString());
		try {
			Mac mac = Mac.getInstance("HmacSHA1");
			mac.init(new SecretKeySpec((encode(secret.getAsString()) + "&" + encode(tokenSecret)).getBytes(StandardCharsets.UTF_8), "HmacSHA1"));
			String expected = Base64.getEncoder().encodeToString(mac.doFinal(base.getBytes(StandardCharsets.UTF_8)));
			return expected.equals(oauth.get("oauth_signature"));
		} catch (GeneralSecurityException e) {
			throw new IOException(e);
		}
	}

	/** The Authorization header's OAuth parameters, decoded. */
	private static Map<String, String> oauth(Request r) throws IOException {
		Map<String, String> map = new HashMap<String, String>();
		String header = r.header("Authorization");
		if (header == null || !header.startsWith("OAuth ")) {
			return map;
		}
		for (String pair : header.substring(6).split(",")) {
			int i = pair.indexOf('=');
			if (i > 0) {
				map.put(URLDecoder.decode(pair.substring(0, i).trim(), "UTF-8"),
						URLDecoder.decode(pair.substring(i + 1).trim().replaceAll("^\"|\"$", ""), "UTF-8"));
			}
		}
		return map;
	}

	/** A multipart/form-data body's parts by name (a file part's content as the server read it). */
	private static Map<String, String> multipart(Request r) {
		Map<String, String> parts = new HashMap<String, String>();
		String type = String.valueOf(r.header("Content-Type"));
		int b = type.indexOf("boundary=");
		if (b < 0) {
			return parts;
		}
		for (String part : r.body.split("--" + type.substring(b + 9).replace("\"", ""))) {
			int end = part.indexOf("\r\n\r\n");
			int name = part.indexOf("name=\"");
			if (end > 0 && name > 0 && name < end) {
				String content = part.substring(end + 4);
				parts.put(part.substring(name + 6, part.indexOf('"', name + 6)), content.endsWith("\r\n") ? content.substring(0, content.length() - 2) : content);
			}
		}
		return parts;
	}

	/** The user as the API shows it. */
	private static JsonObject user(JsonObject account) {
		JsonObject user = new JsonObject();
		user.add("id", account.get("id"));
		user.addProperty("id_str", account.get("id").getAsString());
		user.add("name", account.get("name"));
		user.add("screen_name", account.get("screen_name"));
		return user;
	}

	private static Answer refused(int code, int error, String message) {
		return new Answer(code, "application/json", ("{\"errors\":[{\"code\":" + error + ",\"message\":\"" + message + "\"}]}")
				.getBytes(StandardCharsets.UTF_8));
	}

	private static Answer form(String body) {
		return new Answer(200, "text/html; charset=utf-8", body.getBytes(StandardCharsets.UTF_8));
	}

	private static JsonObject accounts() throws IOException {
		return JsonParser.parseString(StandInServer.text("twitter/accounts.json")).getAsJsonObject();
	}

	private static String random() {
		byte[] bytes = new byte[16];
		RANDOM.nextBytes(bytes);
		return Base64.getUrlEncoder().withoutPadding().encodeToString(bytes);
	}

	private static String encode(String s) {
		try {
			return URLEncoder.encode(s, "UTF-8").replace("+", "%20").replace("*", "%2A").replace("%7E", "~");
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}
}
