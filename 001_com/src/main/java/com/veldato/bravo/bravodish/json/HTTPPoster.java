package com.veldato.bravo.bravodish.json;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.HashMap;

/**
 * Plain HTTP GET for the feed requests. A request that times out is answered with
 * JSONParser.ERROR_CODE, which the parser reports as a connection time-out.
 */
public class HTTPPoster {
	private static final int TIMEOUT = 30000;

	public ResponseHolder doGet(String url, HashMap<String, String> params) throws IOException {
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		connection.setConnectTimeout(TIMEOUT);
		connection.setReadTimeout(TIMEOUT);
		try {
			int code = connection.getResponseCode();
			InputStream in = code < 400 ? connection.getInputStream() : connection.getErrorStream();
			if (in == null) {
				return new ResponseHolder(code, null);
			}
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[8192];
			for (int n; (n = in.read(buffer)) > 0;) {
				out.write(buffer, 0, n);
			}
			in.close();
			return new ResponseHolder(code, out.toString("UTF-8"));
		} catch (SocketTimeoutException e) {
			return new ResponseHolder(JSONParser.ERROR_CODE, null);
		} finally {
			connection.disconnect();
		}
	}
}
