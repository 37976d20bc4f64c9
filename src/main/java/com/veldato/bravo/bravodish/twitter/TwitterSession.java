package com.veldato.bravo.bravodish.twitter;

import android.content.Context;
import android.content.SharedPreferences;

import twitter4j.auth.AccessToken;

/**
 * Keeps the access token, its secret and the screen name in private SharedPreferences.
 */
public class TwitterSession {
	
	private static final String SHARED = "UPLINQ_Twitter_Preferences";
	
	private static final String TWEET_AUTH_KEY = "auth_key";
	
	private static final String TWEET_AUTH_SECRET_KEY = "auth_secret_key";

	private static final String TWEET_USER_NAME = "user_name";
	
	private SharedPreferences sharedPref;
	
	private SharedPreferences.Editor editor;
	
	public TwitterSession(Context context) {
	  sharedPref = context.getSharedPreferences(SHARED, Context.MODE_PRIVATE);
	  // One editor is reused for every write. Each commit writes synchronously.
	  editor = sharedPref.edit();
	}
  
	/**
	 * Store Access token in Shared Preference
	 * 
	 * @param token access token
	 * @param secret access token secret
	 * @param username screen name of the user
	 */
	public void storeAccessToken(String token, String secret,String username) {
	  editor.putString(TWEET_AUTH_KEY, token);
	  editor.putString(TWEET_AUTH_SECRET_KEY, secret);
	  editor.putString(TWEET_USER_NAME, username);
	  editor.commit();
	}
  
	/**
	 * Reset Access token in Shared Preference
	 * 
	 */
	public void resetAccessToken() {
	  // Putting null removes each key. Afterwards getAccessToken returns null and getUsername
	  // returns an empty string.
	  editor.putString(TWEET_AUTH_KEY, null);
	  editor.putString(TWEET_AUTH_SECRET_KEY, null);
	  editor.putString(TWEET_USER_NAME, null);
	  editor.commit();
	}
   
	/**
	 * Get User Name from Shared Preference
	 * 
	 */
	public String getUsername(){
		return sharedPref.getString(TWEET_USER_NAME, "");
	}
	
	/**
	 * Get Access token from Shared Preference
	 * 
	 */
	public AccessToken getAccessToken() {
	  String token = sharedPref.getString(TWEET_AUTH_KEY, null);
	  String secretToken = sharedPref.getString(TWEET_AUTH_SECRET_KEY, null);
  
	  // Both values must be present. If either is missing the result is null, which callers treat
	  // as having no token.
	  if (token != null && secretToken != null)
	    return new AccessToken(token, secretToken);
	  else
	    return null;
	}
}
