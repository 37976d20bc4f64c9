package com.veldato.bravo.bravodish.json;

/**
 * An HTTP answer: its status code and its body as text (null when there was none).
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
