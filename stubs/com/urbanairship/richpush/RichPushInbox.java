/*
 * Stand-in for Urban Airship's RichPushInbox (UA Android SDK, served by no registry): a working
 * replacement. The messages that rich pushes bring are kept on the device (a JSON list in the
 * preferences, each body an HTML file), newest first, with their read state.
 */
package com.urbanairship.richpush;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.urbanairship.push.PushMessage;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

public class RichPushInbox {
	private static final String TAG = "RichPushInbox";
	private static final String MESSAGES = "messages";
	private final Context context;
	private final SharedPreferences prefs;
	private List<RichPushMessage> messages;

	RichPushInbox(Context context) {
		this.context = context;
		prefs = context.getSharedPreferences("com.urbanairship.richpush", Context.MODE_PRIVATE);
	}

	/** All messages, newest first. */
	public synchronized List<RichPushMessage> getMessages() {
		return new ArrayList<RichPushMessage>(load());
	}

	/** The message with this id, or null. */
	public synchronized RichPushMessage getMessage(String messageId) {
		for (RichPushMessage message : load()) {
			if (message.getMessageId().equals(messageId)) {
				return message;
			}
		}
		return null;
	}

	public synchronized int getUnreadCount() {
		int count = 0;
		for (RichPushMessage message : load()) {
			if (!message.isRead()) {
				count++;
			}
		}
		return count;
	}

	/**
	 * Adds the message that a rich push announces (replacing one with the same id): its title is the
	 * push's title or alert, its body the push's HTML body or alert, and its extras the push's own
	 * extras (those not of Urban Airship or GCM).
	 */
	public synchronized RichPushMessage addMessage(PushMessage push) {
		Bundle pushBundle = push.getPushBundle();
		String id = push.getRichPushMessageId();
		String title = TextUtils.isEmpty(push.getTitle()) ? push.getAlert() : push.getTitle();
		String body = pushBundle.getString(PushMessage.EXTRA_RICH_PUSH_BODY);
		if (body == null) {
			body = "<html><body><p>" + TextUtils.htmlEncode(push.getAlert() == null ? "" : push.getAlert()) + "</p></body></html>";
		}
		File file = new File(context.getDir("richpush", Context.MODE_PRIVATE), Uri.encode(id) + ".html");
		try (FileOutputStream out = new FileOutputStream(file)) {
			out.write(body.getBytes(StandardCharsets.UTF_8));
		} catch (IOException e) {
			Log.e(TAG, "Could not store the message body", e);
		}
		Bundle extras = new Bundle();
		for (String key : pushBundle.keySet()) {
			Object value = pushBundle.get(key);
			if (value != null && !key.startsWith("com.urbanairship.") && !key.startsWith("_ua")
					&& !key.startsWith("google.") && !key.equals("from") && !key.equals("collapse_key")) {
				extras.putString(key, value.toString());
			}
		}
		RichPushMessage message = new RichPushMessage(this, id, title, Uri.fromFile(file).toString(), false,
				System.currentTimeMillis(), extras);
		List<RichPushMessage> list = load();
		for (Iterator<RichPushMessage> it = list.iterator(); it.hasNext();) {
			if (it.next().getMessageId().equals(id)) {
				it.remove();
			}
		}
		list.add(message);
		save();
		return message;
	}

	private List<RichPushMessage> load() {
		if (messages != null) {
			return messages;
		}
		messages = new ArrayList<RichPushMessage>();
		try {
			JSONArray array = new JSONArray(prefs.getString(MESSAGES, "[]"));
			for (int i = 0; i < array.length(); i++) {
				JSONObject json = array.getJSONObject(i);
				Bundle extras = new Bundle();
				JSONObject jsonExtras = json.getJSONObject("extras");
				for (Iterator<String> keys = jsonExtras.keys(); keys.hasNext();) {
					String key = keys.next();
					extras.putString(key, jsonExtras.getString(key));
				}
				messages.add(new RichPushMessage(this, json.getString("id"), json.optString("title", null),
						json.getString("bodyUrl"), json.getBoolean("read"), json.getLong("sentDate"), extras));
			}
		} catch (JSONException e) {
			Log.e(TAG, "Could not read the stored messages", e);
		}
		sort();
		return messages;
	}

	synchronized void save() {
		sort();
		JSONArray array = new JSONArray();
		try {
			for (RichPushMessage message : messages) {
				JSONObject extras = new JSONObject();
				for (String key : message.getExtras().keySet()) {
					extras.put(key, message.getExtras().getString(key));
				}
				array.put(new JSONObject().put("id", message.getMessageId()).put("title", message.getTitle())
						.put("bodyUrl", message.getMessageBodyUrl()).put("read", message.isRead())
						.put("sentDate", message.getSentDate().getTime()).put("extras", extras));
			}
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
		prefs.edit().putString(MESSAGES, array.toString()).commit();
	}

	private void sort() {
		Collections.sort(messages, new Comparator<RichPushMessage>() {
			@Override
			public int compare(RichPushMessage a, RichPushMessage b) {
				return b.getSentDate().compareTo(a.getSentDate());
			}
		});
	}
}
