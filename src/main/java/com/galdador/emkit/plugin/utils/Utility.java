package com.galdador.emkit.plugin.utils;

import android.content.Context;

import com.galdador.emkit.main.R;
import com.galdador.emkit.main.UtilityExternal;
import com.galdador.emkit.plugin.asynctask.IniteMkitAsyncTask;
import com.galdador.emkit.plugin.external.ActivityManager;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Plugin helpers: the start of the initialisation, the device size of the card view, and the local
 * card list file ({"card_pages":[card, ...]} in the app's data folder).
 */
public class Utility implements UtilityExternal {
	private static final String TAG = "Utility";
	private static int deviceWidth, deviceHeight;

	/** Runs the initeMkit call in the background; the context must be an IniteMkitNotifier. */
	@Override
	public void initializeEmkit(Context mContext, String senderId) {
		new IniteMkitAsyncTask(mContext).execute(senderId);
	}

	@Override
	public void setDeviceWidth(int width) {
		deviceWidth = width;
	}

	@Override
	public void setDeviceHeight(int height) {
		deviceHeight = height;
	}

	public static String getcardListPath(Context context) {
		return context.getApplicationInfo().dataDir + "/"
				+ context.getString(R.string.my_cards_file_name) + ".txt";
	}

	/** The file's text, or "" when it cannot be read. */
	public static String readJSON(String path) {
		try {
			return new String(Files.readAllBytes(new File(path).toPath()), StandardCharsets.UTF_8);
		} catch (IOException e) {
			Logger.e(TAG, "readJSON " + e);
			return "";
		}
	}

	/** Adds the card to the local list, or replaces the entry that has its cardId. */
	public static synchronized void saveCard(Context context, JSONObject card) throws JSONException {
		String path = getcardListPath(context);
		JSONObject list = new File(path).exists() ? new JSONObject(readJSON(path)) : new JSONObject();
		JSONArray pages = list.optJSONArray("card_pages");
		JSONArray kept = new JSONArray();
		for (int i = 0; pages != null && i < pages.length(); i++) {
			if (!pages.getJSONObject(i).optString("cardId").equals(card.optString("cardId"))) {
				kept.put(pages.get(i));
			}
		}
		list.put("card_pages", kept.put(card));
		try {
			FileOutputStream out = new FileOutputStream(path);
			out.write(list.toString().getBytes(StandardCharsets.UTF_8));
			out.close();
		} catch (IOException e) {
			Logger.e(TAG, "saveCard " + e);
		}
	}

	public static String getUTCDateAndTime(Context context) {
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
		format.setTimeZone(TimeZone.getTimeZone("UTC"));
		return format.format(new Date());
	}

	/** Puts the card view's values in place of "@@name@@" in the URL (unknown names become ""). */
	public static String appendDymValInStaticFiled(String url, ActivityManager actMgr) {
		StringBuilder sb = new StringBuilder();
		int start = 0;
		for (int open; (open = url.indexOf("@@", start)) >= 0;) {
			int close = url.indexOf("@@", open + 2);
			if (close < 0) {
				break;
			}
			String value = actMgr == null ? null : actMgr.getDynValue(url.substring(open + 2, close));
			try {
				sb.append(url, start, open).append(value == null ? "" : URLEncoder.encode(value, "UTF-8"));
			} catch (UnsupportedEncodingException e) {
				sb.append(url, start, open);
			}
			start = close + 2;
		}
		return sb.append(url.substring(start)).toString();
	}
}
