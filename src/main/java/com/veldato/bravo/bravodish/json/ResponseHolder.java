package com.veldato.bravo.bravodish.json;

/**
 * An HTTP answer (status code and body text), the eMKit plugin's holder under the app's name.
 */
public class ResponseHolder extends com.galdador.emkit.plugin.json.ResponseHolder {

	public ResponseHolder(int responseCode, String responseStr) {
		super(responseCode, responseStr);
	}
}
