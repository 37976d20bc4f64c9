/*
 * Outcome hooks that BravoTwitter implements; onSucess gets a URL carrying the oauth_verifier
 * query parameter.
 */
package com.veldato.bravo.bravodish.twitter;

public interface TwitterCallback {
	public void onSucess(String url);
	public void onError();
}
