package com.veldato.bravo.bravodish.json;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.util.Map;

/**
 * The eMKit plugin's HTTP helper, answering in the app's holder. A request that times out is
 * answered with JSONParser.ERROR_CODE, which the parser reports as a connection time-out.
 */
public class HTTPPoster extends com.galdador.emkit.plugin.json.HTTPPoster {

	@Override
	public ResponseHolder doGet(String url, Map params) throws IOException {
		try {
			com.galdador.emkit.plugin.json.ResponseHolder answer = super.doGet(url, params);
			return new ResponseHolder(answer.getResponseCode(), answer.getResponseStr());
		} catch (SocketTimeoutException e) {
			return new ResponseHolder(JSONParser.ERROR_CODE, null);
		}
	}
}
