/*
 * Fetches card, sighting, initialization and beacon data over HTTP through HTTPPoster, or reads
 * the locally stored card list, and turns the JSON into CardDetails, CardGimbalDetails,
 * IniteMkitDetails and BeaconReceiverDetails holders. State is shared through the "MyPref"
 * SharedPreferences: request methods read the stored API key from there, getIniteMkitDetails
 * writes the emp2UserId and eMcard_verno that getCardDetailsFromServer and getSightingsDetails
 * later send, and getCardDetails writes mediaPropertyURL. getIniteMkitDetails calls
 * getBeaconReceivers and succeeds only if that call does. Most methods catch their failures, print
 * the stack trace and return null or false.
 */
package com.galdador.emkit.plugin.json;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Build;
import android.util.Log;

import com.galdador.emkit.main.CardDetails;
import com.galdador.emkit.main.CardGimbalDetails;
import com.galdador.emkit.main.IniteMkitDetails;
import com.galdador.emkit.main.JSONParserExternal;
import com.galdador.emkit.main.R;
import com.galdador.emkit.plugin.holder.BeaconReceiverDetails;
import com.galdador.emkit.plugin.utils.BeaconReceiverListDB;
import com.galdador.emkit.plugin.utils.Logger;
import com.galdador.emkit.plugin.utils.Utility;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutionException;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * Parses server and local JSON into card, sighting, init and beacon holders. Methods without a
 * Context argument rely on the static context set through setContext.
 */
public class JSONParser implements JSONParserExternal{

	private static final String TAG = "JSONParser";
	/**
	 * Static, so every instance shares the context given to the most recent setContext call.
	 */
	private static Context mContext;
	public static boolean inProcess = false;
	
	public static String USER_AGENT;
	// Stores the context used by the methods that take no context argument
	
	public static void setContext(Context mcontext)
	{
		// Must run before getSightingsDetails, getIniteMkitDetails, getBeaconReceivers or
		// getPageData.
		mContext=mcontext;
	}

	// This function is for getting the card id details from the server
	public CardDetails getCardDetails(Context context, String cardDataURL) 
	{
		Logger.d(TAG,"from getCarddetails");

		// An empty map, so the request sends no form fields of its own; anything the server needs
		// must be in cardDataURL or the API key.
		Map mapExtra = new HashMap();
	
		CardDetails cardHolder = null;

		SharedPreferences myPrefs;
		// The API key comes from the same "MyPref" preferences the other methods use; if it was
		// never stored, null is passed on to HTTPPoster.
		myPrefs = context.getSharedPreferences("MyPref", context.MODE_PRIVATE);
		 String eMkitAPIKey = myPrefs.getString("eMkitAPIKey", null);
		 
		HTTPPoster mHttpPoster = new HTTPPoster();

		try 
		{
			ResponseHolder respHolder = mHttpPoster.doPostasBytes(cardDataURL, mapExtra, eMkitAPIKey);
			if (respHolder != null) 
			{
				String response = respHolder.getResponseStr();
				Logger.d(TAG,"repsonse fromparser is: "+response);
			
				if (response != null && response.trim().length() != 0) 
				{
					JSONTokener tokener = new JSONTokener(response);
					// The cast fails with ClassCastException when the body is a JSON array or a
					// bare value; the catch below turns that into a null result.
					JSONObject jsonObjResponse = (JSONObject) tokener
							.nextValue();
	
					Logger.d(TAG, "jsonObjResponse is"+ jsonObjResponse);
					
					// autoSave is required: getString throws JSONException when it is missing, so
					// such a response yields null before anything is saved.
					String autosave = jsonObjResponse.getString("autoSave");
					
					// Save the card details if autosave is true(1)
					
					if(autosave.equals("1"))
					{
						// Saving happens before the holder is built, so the card stays saved even
						// if a later step such as reading pageId throws and the method returns
						// null.
						Utility.saveCard(context, jsonObjResponse);
					}
					
					cardHolder = new CardDetails();
					
					
					if(jsonObjResponse.has("cardId"))
						cardHolder.setCardId(jsonObjResponse.getString("cardId"));
					
					
					if(jsonObjResponse.has("autoSave"))
						cardHolder.setAutoSave(jsonObjResponse.getString("autoSave"));
					
					
					if(jsonObjResponse.has("cardName"))
						cardHolder.setCardName(jsonObjResponse.getString("cardName"));
					
					
					if(jsonObjResponse.has("cardGroupName"))	
					cardHolder.setCardGroupName(jsonObjResponse.getString("cardGroupName"));
					
					
					if(jsonObjResponse.has("cardGroupId"))
					cardHolder.setCardGroupId(jsonObjResponse.getString("cardGroupId"));
					
					if(jsonObjResponse.has("qrcodes"))
					cardHolder.setQrcodes(jsonObjResponse.getString("qrcodes"));
					
					if(jsonObjResponse.has("campaignId"))
						cardHolder.setCampaignId(jsonObjResponse.getString("campaignId"));
					
					// pageId is required and must hold integers; a missing key or a non-numeric
					// element throws JSONException and the method returns null. For [5, 7] the
					// holder gets {5, 7}.
					JSONArray pageIdArr = jsonObjResponse.getJSONArray("pageId");
					
					int[] pageIdValues = new int[pageIdArr.length()];
					
					for(int i=0; i< pageIdValues.length; i++)
					{
						pageIdValues[i] = pageIdArr.getInt(i);
					}
					SharedPreferences.Editor editor = myPrefs.edit();
					// An empty pageId array makes this index throw ArrayIndexOutOfBoundsException,
					// which only the final catch (Exception) handles, so the method returns null.
					int firstPageId=pageIdValues[0];
					cardHolder.setPageId(pageIdValues);
					
					if(jsonObjResponse.has("details"))
					{
						JSONObject detailsObj = jsonObjResponse.getJSONObject("details");
							
							cardHolder.setDetails(detailsObj.toString());
							
							if(detailsObj.has("logoImageUrl"))
							cardHolder.setLogoImageURL(detailsObj.getString("logoImageUrl"));
							
							
							if(detailsObj.has("mediaPropertyURL"))
							cardHolder.setMediaPropertyURL(detailsObj.getString("mediaPropertyURL"));
							

							// mediaPropertyURL is also persisted in the shared preferences so it
							// outlives this holder; the editor is committed only when a details
							// object is present.
							if(detailsObj.has("mediaPropertyURL"))
								editor.putString("mediaPropertyURL", detailsObj.getString("mediaPropertyURL"));
							
							if(detailsObj.has("html5URL"))
							{
								String html5URL=detailsObj.getString("html5URL");
								cardHolder.setHtml5URL(html5URL);
							
							}
							
							
							if(detailsObj.has("walletUrl"))
							cardHolder.setWalletUrl(detailsObj.getString("walletUrl"));
						
							editor.commit();
					}
					
					// Reached only when the body was non-blank; a null holder or a blank body
					// falls out of the try and returns null below.
					return cardHolder;
				}
			}

		} 
		catch (ClassCastException e) 
		{
			e.printStackTrace();
		}
		catch (JSONException e) 
		{
			e.printStackTrace();
		} 
		catch (ClientProtocolException e) 
		{
			e.printStackTrace();
		} 
		catch (IOException e) 
		{
			e.printStackTrace();
		}
		catch(InvalidResponseCode e)
		{
			e.printStackTrace();
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		
		return null;
	} // End of card details

	
	// Fetches the card from the server and saves it locally if autosave is set
	public String SaveCardDetails(Context context, String cardDataURL) 
	{
		// Stays null unless the response is a JSON object whose autoSave is "1"; any other value,
		// a blank body or any caught exception leaves it null, so callers can test for "success"
		// alone.
		String savedetails = null;
		Map mapExtra = new HashMap();

		SharedPreferences myPrefs;
		myPrefs = context.getSharedPreferences("MyPref", context.MODE_PRIVATE);
		 String eMkitAPIKey = myPrefs.getString("eMkitAPIKey", null);
		 
		HTTPPoster mHttpPoster = new HTTPPoster();

		try 
		{
			// Same request as getCardDetails, an empty field map plus the stored API key; only the
			// save side effect is kept and the other card fields are ignored.
			ResponseHolder respHolder = mHttpPoster.doPostasBytes(cardDataURL, mapExtra, eMkitAPIKey);
			if (respHolder != null) 
			{
				String response = respHolder.getResponseStr();
			
				if (response != null && response.trim().length() != 0) 
				{
					JSONTokener tokener = new JSONTokener(response);
					JSONObject jsonObjResponse = (JSONObject) tokener
							.nextValue();
	
					Logger.d(TAG, "jsonObjResponse is"+ jsonObjResponse);
					
					String autosave = jsonObjResponse.getString("autoSave");
					
					// Save the card details if autosave is true(1)
					
					if(autosave.equals("1"))
					{
					Utility.saveCard(context, jsonObjResponse);
					savedetails="success";
					}
					
					
				}
			}

		} 
		catch (ClassCastException e) 
		{
			e.printStackTrace();
		}
		catch (JSONException e) 
		{
			e.printStackTrace();
		} 
		catch (ClientProtocolException e) 
		{
			e.printStackTrace();
		} 
		catch (IOException e) 
		{
			e.printStackTrace();
		}
		catch(InvalidResponseCode e)
		{
			e.printStackTrace();
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		
		return savedetails;
	} // End of card details

	
	// This function gets the card details list from the locally stored card list
	@Override
	public ArrayList<CardDetails> getCardDetailsList(Context context) {

		// If the file at this path does not exist, parsing is skipped and the method returns null
		// rather than an empty list.
		String cardsPath = Utility.getcardListPath(context);

		File cardsFile = new File(cardsPath);

		JSONObject jsonObjResponse = null;
		CardDetails cardHolder = null;
		ArrayList<CardDetails> cardList = null;

		try {
			if (cardsFile.exists()) 
			{
				String str = Utility.readJSON(cardsPath);
				JSONTokener tokener = new JSONTokener(str);
				// Only JSONException is caught here, so a file whose top level is not an object
				// throws ClassCastException to the caller instead of returning null.
				jsonObjResponse = (JSONObject) tokener.nextValue();

				// This will remove the "2" key from the object
				jsonObjResponse.remove("2");
				
				// The stored list keeps its cards under "card_pages"; a missing key throws
				// JSONException and the method returns null.
				JSONArray tempList = jsonObjResponse
						.getJSONArray("card_pages");

				if (tempList != null) {
					cardList = new ArrayList<CardDetails>();
					for (int i = 0; i < tempList.length(); i++) {

						// Each element must be a JSON object; the variable is reused, so after
						// this point it no longer refers to the file's top-level object.
						jsonObjResponse = (JSONObject) tempList.get(i);

						cardHolder = new CardDetails();
				
						if(jsonObjResponse.has("cardId"))
							cardHolder.setCardId(jsonObjResponse.getString("cardId"));
					
						if(jsonObjResponse.has("autoSave"))
							cardHolder.setAutoSave(jsonObjResponse.getString("autoSave"));
						
						if(jsonObjResponse.has("cardGroupName"))
							cardHolder.setCardGroupName(jsonObjResponse.getString("cardGroupName"));
					
						
						if(jsonObjResponse.has("cardName"))
							cardHolder.setCardName(jsonObjResponse.getString("cardName"));
					
						if(jsonObjResponse.has("cardGroupId"))	
							cardHolder.setCardGroupId(jsonObjResponse.getString("cardGroupId"));
					
						
						// Unlike the optional fields, pageId is required for every card: one card
						// without it throws and the whole list is discarded, returning null.
						JSONArray pageIdArr = jsonObjResponse.getJSONArray("pageId");
						
						int[] pageIdValues = new int[pageIdArr.length()];
						
						for(int j=0; j< pageIdValues.length; j++)
						{
							pageIdValues[j] = pageIdArr.getInt(j);
						}
						
						cardHolder.setPageId(pageIdValues);
						
						// To get the details	
						
						if(jsonObjResponse.has("details"))
						{
						JSONObject detailsObj = jsonObjResponse.getJSONObject("details");
							cardHolder.setDetails(detailsObj.toString());
							
							if(detailsObj.has("title"))
							cardHolder.setTitle(detailsObj.getString("title"));
							
							// A name inside details overwrites the top-level cardName set above;
							// for cardName "A" and details name "B" the holder ends with "B".
							if(detailsObj.has("name"))
							cardHolder.setCardName(detailsObj.getString("name"));
							
							if(detailsObj.has("logoImageUrl"))
							cardHolder.setLogoImageURL(detailsObj.getString("logoImageUrl"));
							
							if(detailsObj.has("walletUrl"))
							cardHolder.setWalletUrl(detailsObj.getString("walletUrl"));
						}
					
						cardList.add(cardHolder);
					}

					return cardList;
				}
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}

	// This function is for getting the card details from the server
	public ArrayList<CardDetails> getCardDetailsFromServer(Context context)
	{
		SharedPreferences myPrefs;
		myPrefs = context.getSharedPreferences("MyPref", context.MODE_PRIVATE);

		try 
		{
			// emp2UserId is written by getIniteMkitDetails, so that call must have succeeded first
			// for the request to name a user.
			String emp2UserId = myPrefs.getString("emp2UserId", null);
			
				
			// String.valueOf turns a missing id into the text "null", and quote escapes the value
			// as a JSON string; an id abc gives {"emp2UserId": "abc"}.
			String requestJson="{\"emp2UserId\": "+JSONObject.quote(String.valueOf(emp2UserId))+"}";
			
			// Call the server URL

			String url = context.getApplicationContext().getResources().getString(R.string.card_list_url);
			HTTPPoster httpPoster = new HTTPPoster();

			JSONObject jsonObjResponse = null;
			CardDetails cardHolder = null;
			ArrayList<CardDetails> cardList = null;

			try 
			{
				// Unlike the card fetch, this sends a JSON body through doPost with no API key
				// argument. A null holder makes the next line throw NullPointerException, which
				// the outer catch turns into a null result.
				ResponseHolder responseHolder = httpPoster.doPost(url,requestJson);

				String response = responseHolder.getResponseStr();
				
				Logger.i(TAG, "response is::"+response);
				
				if (response != null) 
				{
					JSONTokener tokener = new JSONTokener(response);
					jsonObjResponse = (JSONObject) tokener.nextValue();
			
					// This will remove the "2" key from the object
					jsonObjResponse.remove("2");
					// The server list uses the key "Cards" where the stored list uses
					// "card_pages"; each card is read the same way, plus imageUrl here.
					JSONArray tempList = jsonObjResponse.getJSONArray("Cards");
			
					if (tempList != null) 
					{
						cardList = new ArrayList<CardDetails>();
						for (int i = 0; i < tempList.length(); i++) 
						{
							jsonObjResponse = (JSONObject) tempList.get(i);
							cardHolder = new CardDetails();
							
							if(jsonObjResponse.has("cardId"))
								cardHolder.setCardId(jsonObjResponse.getString("cardId"));
								
							if(jsonObjResponse.has("imageUrl"))
								cardHolder.setImageUrl(jsonObjResponse.getString("imageUrl"));
							
							if(jsonObjResponse.has("autoSave"))
								cardHolder.setAutoSave(jsonObjResponse.getString("autoSave"));
							
							if(jsonObjResponse.has("cardGroupName"))
								cardHolder.setCardGroupName(jsonObjResponse.getString("cardGroupName"));
								
							
							if(jsonObjResponse.has("cardName"))
								cardHolder.setCardName(jsonObjResponse.getString("cardName"));
								
							if(jsonObjResponse.has("cardGroupId"))	
								cardHolder.setCardGroupId(jsonObjResponse.getString("cardGroupId"));
								
							
							JSONArray pageIdArr = jsonObjResponse.getJSONArray("pageId");
							
							int[] pageIdValues = new int[pageIdArr.length()];
							
							for(int j=0; j< pageIdValues.length; j++)
							{
								pageIdValues[j] = pageIdArr.getInt(j);
							}
							
							cardHolder.setPageId(pageIdValues);
							
							// To get the details	
							
							if(jsonObjResponse.has("details"))
							{
							JSONObject detailsObj = jsonObjResponse.getJSONObject("details");
								cardHolder.setDetails(detailsObj.toString());
								
								if(detailsObj.has("title"))
								cardHolder.setTitle(detailsObj.getString("title"));
								
								if(detailsObj.has("name"))
								cardHolder.setCardName(detailsObj.getString("name"));
								
								if(detailsObj.has("logoImageUrl"))
								cardHolder.setLogoImageURL(detailsObj.getString("logoImageUrl"));
								
								if(detailsObj.has("walletUrl"))
								cardHolder.setWalletUrl(detailsObj.getString("walletUrl"));
							}
						
							cardList.add(cardHolder);
						}
						// An empty Cards array returns an empty list, not null; null means the
						// request or the parsing failed.
						return cardList;
					}
				}

			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		return null;
	}

 

	// This function is for getting the sightings information for gimbal
	public CardGimbalDetails getSightingsDetails(String sightingURL,
			String receiver_id, String transmitter_id, String triggering_event) 
	{
		SharedPreferences myPrefs;
		// mContext is static and set only through setContext. It must be set before this call,
		// otherwise this line throws outside the try block.
		myPrefs = this.mContext.getSharedPreferences("MyPref",this.mContext.MODE_PRIVATE);

		Log.i(TAG,"trigger_event::" +triggering_event);
		Map mapExtra = new HashMap();

		// receiver_id fills both receiver id fields and transmitter_id fills receiver_name,
		// transmitter_id and transmitter_name, while signal strength and dwell time are sent as
		// the fixed values "-1" and "1".
		mapExtra.put("receiver_id", receiver_id); 
		mapExtra.put("receiver_owner_id", receiver_id);		
		mapExtra.put("receiver_name", transmitter_id); 
		mapExtra.put("transmitter_id", transmitter_id); 
		mapExtra.put("transmitter_name", transmitter_id); 
		mapExtra.put("signal_strength", "-1");
		mapExtra.put("transmitter_owner_id", ""); 
		mapExtra.put("triggering_event", triggering_event); 
		mapExtra.put("dwell_time", "1"); 
		// eMcard_verno is stored by getIniteMkitDetails, so before that has run the map holds null
		// for it.
		mapExtra.put("time", Utility.getUTCDateAndTime(mContext)); 
		mapExtra.put("eMcard_verno", myPrefs.getString("eMcard_verno", null));
		mapExtra.put("eMkitAPIKey", myPrefs.getString("eMkitAPIKey", null));
		
		HTTPPoster mHttpPoster = new HTTPPoster();
		CardGimbalDetails cardGimbalHolder = null;

		try 
		{
			String eMkitAPIKey=myPrefs.getString("eMkitAPIKey", null);
			
			ResponseHolder responseHolder = mHttpPoster.doPostasBytes(sightingURL, mapExtra, eMkitAPIKey);
			if (responseHolder != null)
			{
				String response = responseHolder.getResponseStr();
				
				if (response != null && response.trim().length() != 0)
				{
					JSONTokener tokener = new JSONTokener(response);
					JSONObject jsonObjResponse = (JSONObject) tokener.nextValue();
	
					// A status of Sighted or Departed, in any letter case, gives an empty holder;
					// any other status, or a gcm object without data, falls through and returns
					// null. gcm is examined only when status is absent.
					if(jsonObjResponse.has("status"))
					{
						String status=jsonObjResponse.getString("status");
						
						if(status.equalsIgnoreCase("Sighted") || status.equalsIgnoreCase("Departed")){
							return new CardGimbalDetails();
						}
			
					}
					else if(jsonObjResponse.has("gcm"))
					{
							cardGimbalHolder=new CardGimbalDetails();
								JSONObject gcmJsonObject=jsonObjResponse.getJSONObject("gcm");
				
								if(gcmJsonObject.has("data"))
								{
								
									JSONObject dataJsonObject = gcmJsonObject.getJSONObject("data");
									
										// message, emkit_URL and title are all required inside
										// data; any one missing throws JSONException and the
										// method returns null.
										cardGimbalHolder.setMessage(dataJsonObject.getString("message"));
										cardGimbalHolder.setEmkit_URL(dataJsonObject.getString("emkit_URL"));
										cardGimbalHolder.setTitle(dataJsonObject.getString("title"));
												
										// The campaign id is the value of the campaign_id query parameter
										String emkitUrl = dataJsonObject.getString("emkit_URL");
										// Only the first "campaign_id" is used, and the value runs
										// from the first "=" after it to the next "&", or to the end
										// when it is the last parameter. For
										// ".../x?campaign_id=42&y=1" this gives "42". With no
										// "campaign_id" at all, substring throws, the catch below
										// handles it, and the method returns null.
										int index = emkitUrl.indexOf("campaign_id");
										String campaignId = emkitUrl.substring(index, emkitUrl.length());
										index = campaignId.indexOf("=");
										int ampIndex = campaignId.indexOf("&");
										campaignId = campaignId.substring(index+1,ampIndex != -1 ? ampIndex : campaignId.length());
												
										cardGimbalHolder.setCampaignId(campaignId);
									
										return cardGimbalHolder;
								}
					}
				}
			}
		} 
		catch (ClassCastException e) 
		{
			e.printStackTrace();
		}
		catch (JSONException e) {
			e.printStackTrace();
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		catch(InvalidResponseCode e)
		{
			e.printStackTrace();
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		
		return null;
	}//end of sightings details

	// This function initializes eMkit with the server at the starting of the application
	public IniteMkitDetails getIniteMkitDetails(String regId) 
	{
		SharedPreferences myPrefs;
		myPrefs = this.mContext.getSharedPreferences("MyPref",
				this.mContext.MODE_PRIVATE);
				
		String device_family = Build.DEVICE;
		String device_name = Build.MODEL;

		String appname = myPrefs.getString("appname", null);
		String servletpkg =  myPrefs.getString("servletpkg",null);
		String carriername = myPrefs.getString("carriername",null);
		// Missing preferences default to null for strings and 0 for numbers and are concatenated
		// as the text "null" or "0"; with no domainname the host part reads "null".
		int carrierid = myPrefs.getInt("carrierid", 0);
		String domainname = myPrefs.getString("domainname",null);
		int scrwidth = myPrefs.getInt("scrwidth", 0);
		int scrheight = myPrefs.getInt("scrheight", 0);
			
		// The POST goes to a fixed path on the stored domain, while requestUrl, built next with
		// servletpkg, is only logged and sent as a form field.
		String url = "https://" + domainname
				+ "/eMcard/initeMkit";

		// Values are concatenated without URL encoding, and scr_group joins width and height with
		// x, so a 320 by 480 screen gives scr_group=320x480.
		String requestUrl = "http://" + domainname + "/" + servletpkg
				+ "?" + "app=" + appname + "&" + "client=ANDROID&"
				+ "platform_id=(null)&" + "device_name=" + device_family
				+ "&" + "scr_group=" + scrwidth + "x" + scrheight + "&"
				+ "carr_id=" + carrierid + "&" + "model=" + device_name
				+ "&" + "carrierName=" + carriername + "";
		
		Logger.d(TAG,"requestUrl "+requestUrl);
				
		Map mapExtra = new HashMap();
		mapExtra.put("requestUrl", requestUrl);
		// device_id defaults to an empty string, while the API key defaults to null.
		mapExtra.put("deviceKey", myPrefs.getString("device_id", ""));
		mapExtra.put("eMkitAPIKey", myPrefs.getString("eMkitAPIKey", null));
		
		String eMkitAPIKey = myPrefs.getString("eMkitAPIKey", null);  
		
		HTTPPoster mHttpPoster = new HTTPPoster();
		IniteMkitDetails initeMkitDetails = null;

		try 
		{
			ResponseHolder respHolder = mHttpPoster.doPostasBytes(url,
					mapExtra, eMkitAPIKey);
    	
			if (respHolder != null) 
			{
				String response = respHolder.getResponseStr();
				
				Logger.d(TAG,"response is"+response);
			
				if (response != null && response.trim().length() != 0) 
				{
					JSONTokener tokener = new JSONTokener(response);
					JSONObject jsonObjResponse = (JSONObject) tokener.nextValue();
	
					initeMkitDetails = new IniteMkitDetails();

					SharedPreferences.Editor editor = myPrefs.edit();
					// emp2UserId is committed before the other fields are read, so it is kept even
					// if a later required key such as cardDataURL is missing and the method
					// returns null.
					editor.putString("emp2UserId", jsonObjResponse.getString("emp2UserId"));
					editor.commit();
					
					initeMkitDetails.setEmp2UserId(jsonObjResponse.getString("emp2UserId"));
					initeMkitDetails.setCardDataURL(jsonObjResponse.getString("cardDataURL"));
					initeMkitDetails.setSightingURL(jsonObjResponse.getString("sightingURL"));
					initeMkitDetails.setBeaconsURL(jsonObjResponse.getString("beaconsURL"));
					initeMkitDetails.seteMkitVersionPage(jsonObjResponse.getString("eMkitVersionPage"));
						
					SharedPreferences.Editor versionEditor = myPrefs.edit();
					// eMcard_verno is stored for getSightingsDetails, which sends it with every
					// sighting.
					versionEditor.putString("eMcard_verno", jsonObjResponse.getString("eMcard_verno"));			
					versionEditor.commit();				
					
					// To get the beacon receiver details from server and store it in sqlite 
				 	String beaconurl = jsonObjResponse.getString("beaconsURL");
				 	// The API key is appended as plain text with no separator added; a beaconsURL
				 	// ending in "?key=" with key K yields "?key=K".
				 	beaconurl = beaconurl + eMkitAPIKey;
				 	boolean retVal = getBeaconReceivers(beaconurl);
				 	
				 	// Initialization counts as successful only when the beacon list was fetched
				 	// and stored; if getBeaconReceivers returns false the holder is dropped and
				 	// null is returned, though the preferences written above remain.
				 	if(retVal)
				 		return initeMkitDetails;
				}
			}
		} 
		catch (ClassCastException e) 
		{
			e.printStackTrace();
		}
		catch (JSONException e) 
		{
			e.printStackTrace();
		} 
		catch (ClientProtocolException e) 
		{
			e.printStackTrace();
		}
		catch (IOException e) 
		{
			e.printStackTrace();
		}
		catch(InvalidResponseCode e)
		{
			e.printStackTrace();
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		
		return null;
		
	} // end of function initiekit

	
	// To get the beacon receiver details and store it in db
	public boolean getBeaconReceivers(String beaconurl)
	{		
		// An empty map, so the GET carries only the API key.
		Map mapExtra = new HashMap();
		
		HTTPPoster mHttpPoster = new HTTPPoster();
		
		try 
		{
			SharedPreferences myPrefs;
			myPrefs = mContext.getSharedPreferences("MyPref",mContext.MODE_PRIVATE);

			String eMkitAPIKey = myPrefs.getString("eMkitAPIKey", null);
			
			ResponseHolder respHolder = mHttpPoster.doGet(beaconurl, mapExtra,eMkitAPIKey);
			
			if (respHolder != null) 
			{
				String response = respHolder.getResponseStr();
				Logger.d(TAG, "response from beacon "+ response);
			
				if (response != null && response.trim().length() != 0) 
				{
					JSONTokener tokener = new JSONTokener(response);
					// The beacon response must be a top-level JSON array; an object here fails the
					// cast and the method returns false.
					JSONArray jsonArrResponse = (JSONArray) tokener.nextValue();
					JSONObject beaconJson = null;
					
					BeaconReceiverDetails beaconReceiverHolder = null;
					
					BeaconReceiverListDB beaconsDb = new BeaconReceiverListDB(mContext);
					
					for (int i = 0; i < jsonArrResponse.length(); i++) 
					{
						
						beaconJson = (JSONObject) jsonArrResponse.get(i);							
						
						beaconReceiverHolder = new BeaconReceiverDetails();

						// All eight fields are required; a beacon lacking any of them throws
						// JSONException, the loop stops and the method returns false, and this
						// method does not remove beacons already inserted.
						beaconReceiverHolder.setId(beaconJson.getString("id"));
						beaconReceiverHolder.setType(beaconJson.getString("type"));
						beaconReceiverHolder.setSub_type(beaconJson.getString("sub_type"));
						beaconReceiverHolder.setDwell_time(beaconJson.getString("dwell_time"));
						beaconReceiverHolder.setMin_rssi(beaconJson.getString("min_rssi"));
						beaconReceiverHolder.setMax_rssi(beaconJson.getString("max_rssi"));
						beaconReceiverHolder.setRelay_time_interval(beaconJson.getString("relay_time_interval"));
						beaconReceiverHolder.setMax_sighting_interval(beaconJson.getString("max_sighting_interval"));

						// Each beacon is inserted as soon as it is parsed, not after the whole
						// array has been read.
						beaconsDb.insertBeaconDetails(beaconReceiverHolder);
					}
					
				 	beaconsDb.getAll_BeaconEntries().close();
					beaconsDb.close();
					
					// True only when the body was non-blank and every element was stored; an empty
					// array [] still returns true with nothing inserted.
					return true;
				}
			}
			
		}
		catch (ClassCastException e) 
		{
			e.printStackTrace();
		}
		catch (JSONException e) {
			e.printStackTrace();
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		catch(InvalidResponseCode e)
		{
			e.printStackTrace();
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		return false;
	}
		
	public String getPageData(String pageIds){
		SharedPreferences myPrefs;
		myPrefs = this.mContext.getSharedPreferences("MyPref",this.mContext.MODE_PRIVATE);
		String domainname = myPrefs.getString("domainname",null);
		// The id must parse as an int; a non-numeric value throws NumberFormatException to the
		// caller, since only the get() exceptions are caught below. Math.abs drops a sign, so
		// "-12" requests page 12.
		int pageId=Math.abs(Integer.parseInt(pageIds));
		String pageidcode=pageId+"";
		// Apart from the stored domain and the subsid value, which carries the page id, the query
		// string is fixed text.
		String url ="https://"+domainname+"/eMcard/emp2?app=emcard&client=ANDROID&platform_id=(null)&device_name=ANDROID&scr_group=320x440&carr_id=1&iphone_model=iPhone%20Simulator&@1=1~@1=1~2~3~4~&@141=-2&@1001=0&&carrierName=AT%26T&"
	    +"@2=3-1266-IPHONE--ae126b6:1455360ca8f:-7e7c"+"&@3=1.1&@4=1.0&actionid=41&subsid="+pageidcode;
		Logger.d(TAG,"url is::"+url);
		try {
			// get() blocks the calling thread until the request finishes, so the caller runs this off
			// the UI thread in a task of its own; the request runs on the thread pool, not behind it.
			return new PageAsync().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, url).get();
			
		} catch (InterruptedException e) {
			e.printStackTrace();
		} catch (ExecutionException e) {
			e.printStackTrace();
		}
		return null;
	}
	
	/**
	 * Runs the GET for one page URL off the calling thread; its result is read only through get()
	 * in getPageData, so onPostExecute does nothing with it.
	 */
	class PageAsync extends AsyncTask<String, Integer, String>
	{
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... params) {
			
			HTTPPoster mHttpPoster = new HTTPPoster();
			try {
				// Page requests pass no API key, unlike the beacon GET.
				ResponseHolder respHolder = mHttpPoster.doGet(params[0], null);
				
				if (respHolder != null) 
				{
					String response = respHolder.getResponseStr();
					Logger.d(TAG, "response is::" +response);
					return response;
				}
			
			} catch (Exception e) {
				e.printStackTrace();
			}
			// A null holder or any exception yields an empty string, not null, so getPageData
			// returns "" for these failures and null only when get() itself fails.
			return "";
		}

		@Override
		protected void onPostExecute(String result) {
			
		}
	}

	
	public String getDeleteCardDetailsList(String url,String jsonData,Context context) 
	{
		// Posts jsonData to url and reads the response without using it; every failure is
		// swallowed and null is returned in all cases, so callers learn nothing of the outcome.
		try {
			HTTPPoster httpPoster = new HTTPPoster();
			
			ResponseHolder responseHolder = httpPoster.doPost(url, jsonData);

			responseHolder.getResponseStr();
			
		} 
		catch(Exception e)
		{}
			
		return null;
	}
}
