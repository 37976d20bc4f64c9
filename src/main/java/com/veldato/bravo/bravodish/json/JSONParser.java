/*
 * Fetches JSON over HTTP GET through HTTPPoster and turns it into holder objects with Gson.
 * initializeHome must run first: it keeps the Context and reads the base URLs from string
 * resources, and until then those static fields are null. Every fetch method handles the response
 * the same way. A 499 code sets the shared ERROR_FLAG and gives null, while any other code clears
 * the flag. A body that is null or contains "errorCode" also gives null. Network exceptions are
 * caught and printed, so callers get null instead.
 */
package com.veldato.bravo.bravodish.json;

import android.content.Context;
import android.content.res.Resources;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.veldato.bravo.bravodish.R;
import com.veldato.bravo.bravodish.holder.MainFeedData;
import com.veldato.bravo.bravodish.holder.VersionShowList;
import com.veldato.bravo.bravodish.utils.Logger;
import com.veldato.bravo.bravodish.utils.StoreDetails;
import com.veldato.bravo.bravodish.utils.Utility;

import java.io.IOException;
import java.util.HashMap;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONException;

	public class JSONParser {
	
	private static String VERSION_URL;
	private static String BRAVOBASEURL ;
	/**
	 * Starts as the unformatted resource template; getAiringSeriesList overwrites it with a
	 * formatted URL whenever a stored version response exists, and the new value stays for later
	 * calls.
	 */
	private static String RESTAPI_HOME_URL;
	/**
	 * Replaced on every initializeHome call, even though the URL fields are read only on the first
	 * one.
	 */
	private static Context maincontext;
	/* The URLs are read from the resources only once */
	private static boolean initializeInstance = false;
	private static String BASEURL;
	/**
	 * Static and shared by all instances. It reflects the last fetch that received a response; a
	 * null holder or a caught exception leaves it unchanged.
	 */
	public static boolean ERROR_FLAG = false;
	/**
	 * A response with this code is treated as an error, and its body is never read.
	 */
	public static final int ERROR_CODE = 499;
	private static final String TAG =  "JSONParser";
	
	public static void initializeHome(Context mContext) {
		Resources resources = mContext.getResources();
		maincontext= mContext;
		if(!initializeInstance) {	
			Logger.i(TAG,"initializing");
			initializeInstance = true;
			
			BASEURL = resources.getString(R.string.base_url);
			BRAVOBASEURL = resources.getString(R.string.bravo_base_url);
			RESTAPI_HOME_URL = resources.getString(R.string.airringshow_url);
			VERSION_URL = resources.getString(R.string.getversion_url);
		}
	}
	
	/**
	 * Returns the raw JSON string rather than a parsed object. When a version response is stored,
	 * it parses that response, picks a show with Utility.getShowIndex and formats the airing URL
	 * with that show's watch-with key. Otherwise it uses the URL read by initializeHome.
	 */
	public String getAiringSeriesList() throws IOException, JSONException, InvalidResponseCode {
		Logger.i(TAG,"getAiringList()");
		String tempRes = StoreDetails.getVersionResponse(maincontext);
		if(tempRes !=null){

			Gson gson =new Gson();

			VersionShowList tempHolder = gson.fromJson(tempRes, VersionShowList.class);

			int current_show = Utility.getShowIndex(maincontext,tempHolder);

			RESTAPI_HOME_URL = String.format(maincontext.getResources().getString(R.string.airringshow_url),tempHolder.getShows().get(current_show).getWatchWithKey());
		}
					
		String url = 	RESTAPI_HOME_URL;
									
		// The map is left empty, so doGet receives no extra entries.
		HashMap<String, String> hashMap = new HashMap<String, String>();
		
		Logger.d(TAG,"AiringSeriesList URL::"+url);
		HTTPPoster httpPoster = new HTTPPoster();
		String jsonStringResp = null;
		
		try {
			// this method will return the http response
			ResponseHolder responseHolder = httpPoster.doGet(url, hashMap);
			if(responseHolder == null) {
				jsonStringResp = null;
			} else {
				if(responseHolder.getResponseCode() == ERROR_CODE) {
					ERROR_FLAG = true;
				} else {
					ERROR_FLAG = false;
					jsonStringResp = responseHolder.getResponseStr();
					// The check matches the substring anywhere in the body, so any body mentioning
					// "errorCode" is dropped.
					if(jsonStringResp == null || jsonStringResp.contains("errorCode")) {
						jsonStringResp = null;
					}
				}
			}			
			
		} catch (ClassCastException e) {
			jsonStringResp = null;
			e.printStackTrace();
		} catch (ClientProtocolException e) {
			jsonStringResp = null;
			e.printStackTrace();
		} catch (IOException e) {
			jsonStringResp = null;
			e.printStackTrace();
		} 
		return jsonStringResp;
	}
	
	/**
	 * Offset must be non-null, because equalsIgnoreCase is called on it. For example, UUID "abc"
	 * with offset "20" and count "10" produces BASEURL +
	 * "airings/abc?key=YOUR_API_KEY&offset=20&limit=10", with the values appended unencoded.
	 */
	public MainFeedData getHomeData(String UUID, String offset, String count) throws IOException, JSONException, InvalidResponseCode {
		
		String url = null;
		// The sentinel "nooffset", in any letter case, leaves out both offset and limit, and count
		// is then ignored.
		if (offset.equalsIgnoreCase("nooffset")) {
			
			// If initializeHome has not run, String.valueOf turns the null BASEURL into the text
			// "null".
			url = new StringBuilder(String.valueOf(BASEURL))
					.append("airings/").append(UUID)
					.append("?key=YOUR_API_KEY")
					.toString();
		} else {
			url = new StringBuilder(String.valueOf(BASEURL))
					.append("airings/").append(UUID)
					.append("?key=YOUR_API_KEY")
					.append("&offset=").append(offset)
					.append("&limit=").append(count)
					.toString();
		}
					
									
		HashMap<String, String> hashMap = new HashMap<String, String>();
		
		Logger.d(TAG,"MainFeed_URL:Count "+ url);
		HTTPPoster httpPoster = new HTTPPoster();
		String jsonStringResp = null;
		
		try {
			// this method will return the http response
			ResponseHolder responseHolder = httpPoster.doGet(url, hashMap);
			if(responseHolder == null) {
				jsonStringResp = null;
			} else {
				if(responseHolder.getResponseCode() == ERROR_CODE) {
					ERROR_FLAG = true;
				} else {
					ERROR_FLAG = false;
					jsonStringResp = responseHolder.getResponseStr();
					if(jsonStringResp == null || jsonStringResp.contains("errorCode")) {
						jsonStringResp = null;
					}
				}
			}			
			
		} catch (ClassCastException e) {
			jsonStringResp = null;
			e.printStackTrace();
		} catch (ClientProtocolException e) {
			jsonStringResp = null;
			e.printStackTrace();
		} catch (IOException e) {
			jsonStringResp = null;
			e.printStackTrace();
		} 
		
		if(jsonStringResp == null) {
			return null;
		} else {
			// Unlike getVersionData, this method does not catch JsonSyntaxException, so a
			// malformed body propagates as an unchecked exception.
			Gson gson = new Gson();
			return gson.fromJson(jsonStringResp, MainFeedData.class);
		}		
	}
	
	
	/**
	 * Fetches from a caller-supplied full URL, with no base URL or parameters added, and parses
	 * the result as MainFeedData.
	 */
	public MainFeedData getMapData(String uRL) throws IOException, JSONException, InvalidResponseCode {
		Logger.i(TAG,"getMApDeatilesData()");
		String url = null;
		
		// A null argument leaves url null, and that null is still passed to doGet.
		if(uRL !=null){
			url = uRL;
		}
					
		HashMap<String, String> hashMap = new HashMap<String, String>();
		
		Logger.d(TAG,"MainFeed_URL: "+ url);
		HTTPPoster httpPoster = new HTTPPoster();
		String jsonStringResp = null;
		
		try {
			// this method will return the http response
			ResponseHolder responseHolder = httpPoster.doGet(url, hashMap);
			if(responseHolder == null) {
				jsonStringResp = null;
			} else {
				if(responseHolder.getResponseCode() == ERROR_CODE) {
					ERROR_FLAG = true;
				} else {
					ERROR_FLAG = false;
					jsonStringResp = responseHolder.getResponseStr();
					if(jsonStringResp == null || jsonStringResp.contains("errorCode")) {
						jsonStringResp = null;
					}
				}
			}			
			
		} catch (ClassCastException e) {
			jsonStringResp = null;
			e.printStackTrace();
		} catch (ClientProtocolException e) {
			jsonStringResp = null;
			e.printStackTrace();
		} catch (IOException e) {
			jsonStringResp = null;
			e.printStackTrace();
		} 
		
		if(jsonStringResp == null) {
			return null;
		} else {
			Gson gson = new Gson();
			return gson.fromJson(jsonStringResp, MainFeedData.class);
		}		
	}
	/**
	 * Returns the parsed list and stores it, or returns null with the stored response left
	 * unchanged; a body that does not parse counts as no response.
	 */
	public VersionShowList getVersionData(Context mContext) throws IOException, JSONException, InvalidResponseCode {
			
		Logger.i(TAG,"getVersionData()");
		StringBuilder sb =  new StringBuilder();
		sb.append(BRAVOBASEURL);
		sb.append(VERSION_URL);
		// When a version response is stored, its splash update time is appended to BRAVOBASEURL +
		// VERSION_URL. A stored response that Gson cannot parse throws here, before any request is
		// made.
		if(StoreDetails.getVersionResponse(mContext) !=null){
			String res = StoreDetails.getVersionResponse(mContext);
			Gson gson =new Gson();
			VersionShowList tempHolder = gson.fromJson(res, VersionShowList.class);
			sb.append(tempHolder.getSplashUpdateTime());
		}
		String url = sb.toString();				
		HashMap<String, String> hashMap = new HashMap<String, String>();
		
		Logger.d(TAG,"VERSION_URL: "+ url);
		HTTPPoster httpPoster = new HTTPPoster();
		String jsonStringResp = null;
		
		try {
			// Only spaces are encoded, and only after trimming the ends: "a b" becomes "a%20b".
			// Other characters are sent as they are.
			url = url.trim().replace(" ", "%20");
			// this method will return the http response
			ResponseHolder responseHolder = httpPoster.doGet(url, hashMap);
			if(responseHolder == null) {
				jsonStringResp = null;
			} else {
				if(responseHolder.getResponseCode() == ERROR_CODE) {
					ERROR_FLAG = true;
				} else {
					ERROR_FLAG = false;
					jsonStringResp = responseHolder.getResponseStr();
					if(jsonStringResp == null || jsonStringResp.contains("errorCode")) {
						jsonStringResp = null;
					}
				}
			}			
			
		} catch (ClassCastException e) {
			jsonStringResp = null;
			e.printStackTrace();
		} catch (ClientProtocolException e) {
			jsonStringResp = null;
			e.printStackTrace();
		} catch (IOException e) {
			jsonStringResp = null;
			e.printStackTrace();
		} 
		
		if(jsonStringResp == null) {
			return null;
		} else {
			Gson gson = new Gson();
			VersionShowList response = null;
			try {
				response = gson.fromJson(jsonStringResp, VersionShowList.class);
			} catch (JsonSyntaxException e) {
				e.printStackTrace();
			}
			// Saved only once it parses, so a body that Gson rejects is not stored.
			if (response != null) {
				StoreDetails.saveVersionResponse(mContext, jsonStringResp);
			}
			return response;	
		}		
	}	
	
	
		
}
