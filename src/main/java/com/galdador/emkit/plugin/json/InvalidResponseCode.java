package com.galdador.emkit.plugin.json;

/**
 * Checked exception whose message carries the HTTP response code that was rejected.
 */
public class InvalidResponseCode extends Exception {

	public InvalidResponseCode(int responseCode) {
		super("Invalid Response code " + responseCode);
	}
}
