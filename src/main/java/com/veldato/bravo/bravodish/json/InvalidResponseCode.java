/*
 * Checked exception whose message carries the rejected response code; only code in this package
 * can construct it.
 */
package com.veldato.bravo.bravodish.json;

public class InvalidResponseCode extends Exception {

	InvalidResponseCode(int responseCode) {
		super("Invalid Response code " + responseCode); 
	}
}
