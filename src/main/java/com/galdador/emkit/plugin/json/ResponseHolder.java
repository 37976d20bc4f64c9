package com.galdador.emkit.plugin.json;

/**
 * The status code and the body text of one HTTP answer.
 */
public class ResponseHolder {
	private final int responseCode;
	private final String responseStr;

	public ResponseHolder(int responseCode, String responseStr) {
		this.responseCode = responseCode;
		this.responseStr = responseStr;
	}

	public int getResponseCode() {
		return responseCode;
	}

	public String getResponseStr() {
		return responseStr;
	}
}
