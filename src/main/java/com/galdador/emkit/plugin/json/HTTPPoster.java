/*
 * Every call ends in send, which opens one HttpURLConnection, writes the body if there is one,
 * reads the whole response into a string and then disconnects in a finally block. A GET first
 * folds the encoded fields into the URL. The keyed variants pass the resulting holder through
 * checked.
 */
package com.galdador.emkit.plugin.json;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Plain HTTP calls. A map goes as form fields (the body of a POST, the query of a GET); the API key,
 * where one is given, goes with them as the field "eMkitAPIKey". The keyed calls throw
 * InvalidResponseCode for a status outside 2xx; the others hand every status back in the holder.
 */
public class HTTPPoster {
	/**
	 * Milliseconds, used for the connect timeout and again for the read timeout.
	 */
	private static final int TIMEOUT = 30000;
	private static final String UTF8 = "UTF-8";

	public ResponseHolder doPostasBytes(String url, Map params, String eMkitAPIKey)
			throws IOException, InvalidResponseCode {
		byte[] body = encode(params, eMkitAPIKey).getBytes(UTF8);
		return checked(send("POST", url, body, "application/x-www-form-urlencoded"));
	}

	public ResponseHolder doGet(String url, Map params, String eMkitAPIKey) throws IOException,
			InvalidResponseCode {
		return checked(get(url, params, eMkitAPIKey));
	}

	public ResponseHolder doGet(String url, Map params) throws IOException {
		return get(url, params, null);
	}

	/** Sends the string as a JSON body. */
	public ResponseHolder doPost(String url, String body) throws IOException {
		return send("POST", url, body.getBytes(UTF8), "application/json");
	}

	private static ResponseHolder get(String url, Map params, String eMkitAPIKey) throws IOException {
		String query = encode(params, eMkitAPIKey);
		if (query.length() > 0) {
			// With an existing query the fields are joined with "&", so "x?a=1" plus b=2 becomes
			// "x?a=1&b=2". An empty field set leaves the URL untouched.
			url += (url.indexOf('?') < 0 ? "?" : "&") + query;
		}
		return send("GET", url, null, null);
	}

	private static ResponseHolder checked(ResponseHolder holder) throws InvalidResponseCode {
		// Integer division keeps only 200 to 299: 204/100 is 2 and passes, while 302/100 is 3 and
		// throws.
		if (holder.getResponseCode() / 100 != 2) {
			throw new InvalidResponseCode(holder.getResponseCode());
		}
		return holder;
	}

	private static String encode(Map params, String eMkitAPIKey) throws IOException {
		Map<Object, Object> fields = new LinkedHashMap<Object, Object>();
		if (params != null) {
			fields.putAll(params);
		}
		// The key is put after the caller's fields, so it replaces any "eMkitAPIKey" already in
		// params. That entry keeps its original place in the LinkedHashMap order.
		if (eMkitAPIKey != null) {
			fields.put("eMkitAPIKey", eMkitAPIKey);
		}
		StringBuilder sb = new StringBuilder();
		for (Map.Entry<Object, Object> e : fields.entrySet()) {
			if (sb.length() > 0) {
				sb.append('&');
			}
			sb.append(URLEncoder.encode(String.valueOf(e.getKey()), UTF8)).append('=');
			// A null value still writes its key with nothing after it, so {a=null} gives "a=".
			if (e.getValue() != null) {
				sb.append(URLEncoder.encode(e.getValue().toString(), UTF8));
			}
		}
		return sb.toString();
	}

	private static ResponseHolder send(String method, String url, byte[] body, String type)
			throws IOException {
		HttpURLConnection con = (HttpURLConnection) new URL(url).openConnection();
		try {
			con.setRequestMethod(method);
			con.setConnectTimeout(TIMEOUT);
			con.setReadTimeout(TIMEOUT);
			if (body != null) {
				con.setDoOutput(true);
				con.setRequestProperty("Content-Type", type + "; charset=utf-8");
				OutputStream out = con.getOutputStream();
				out.write(body);
				out.close();
			}
			int code = con.getResponseCode();
			// For status 400 and up the error stream is read instead. If that stream is null, the
			// holder carries the code with an empty string.
			InputStream in = code < 400 ? con.getInputStream() : con.getErrorStream();
			ByteArrayOutputStream text = new ByteArrayOutputStream();
			if (in != null) {
				byte[] buf = new byte[8192];
				for (int n; (n = in.read(buf)) > 0;) {
					text.write(buf, 0, n);
				}
				in.close();
			}
			// The bytes are decoded as UTF-8 whatever charset the response declares.
			return new ResponseHolder(code, text.toString(UTF8));
		} finally {
			con.disconnect();
		}
	}
}
