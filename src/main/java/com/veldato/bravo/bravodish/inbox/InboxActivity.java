/*
 * The list's ArrayAdapter is rebuilt from getShowMessages on every resume and after every tap.
 * Rows are recycled. A message's read state sets the title's weight, and its sent date is shown in
 * the locale's short date and time format. A tap marks the message read, rebuilds the list,
 * reports the tap to analytics and opens RichPushMessageDialogFragment with the message id.
 */
package com.veldato.bravo.bravodish.inbox;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.urbanairship.UAirship;
import com.urbanairship.richpush.RichPushMessage;
import com.urbanairship.util.UAStringUtil;
import com.veldato.bravo.bravodish.BaseActivity;
import com.veldato.bravo.bravodish.R;
import com.veldato.bravo.bravodish.holder.VersionShowList;
import com.veldato.bravo.bravodish.preference.PushPreferencesActivity;
import com.veldato.bravo.bravodish.utils.OmnitureConstants;
import com.veldato.bravo.bravodish.utils.StoreDetails;
import com.veldato.bravo.bravodish.utils.Utility;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * "My Messages": the current show's Urban Airship inbox messages, newest first, unread ones in bold.
 * Tapping one marks it read and shows it; the button opens the push preferences.
 */
public class InboxActivity extends BaseActivity {
	private ArrayAdapter<RichPushMessage> adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LayoutInflater.from(this).inflate(R.layout.inbox_activity, mainView);
		ListView listView = (ListView) mainView.findViewById(R.id.inbox_list);
		// The empty view appears whenever the adapter has no rows, for example when no message
		// matches the current show.
		listView.setEmptyView(mainView.findViewById(R.id.inbox_empty));
		adapter = new ArrayAdapter<RichPushMessage>(this, R.layout.inbox_item) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				// A recycled row is reused when one is given. Otherwise the row is inflated
				// without being attached, because the ListView adds it itself.
				View row = convertView != null ? convertView
						: getLayoutInflater().inflate(R.layout.inbox_item, parent, false);
				RichPushMessage message = getItem(position);
				TextView title = (TextView) row.findViewById(R.id.inbox_item_title);
				title.setText(message.getTitle());
				// The typeface is set in both states, because a recycled row may still be bold
				// from an unread message.
				title.setTypeface(null, message.isRead() ? Typeface.NORMAL : Typeface.BOLD);
				((TextView) row.findViewById(R.id.inbox_item_date)).setText(DateFormat.getDateTimeInstance(
						DateFormat.SHORT, DateFormat.SHORT).format(message.getSentDate()));
				return row;
			}
		};
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				RichPushMessage message = adapter.getItem(position);
				// The message is marked read and the list is refreshed before the dialog opens, so
				// the tapped row's title is no longer bold.
				message.markRead();
				refresh();
				Utility.trackOmnitureState(InboxActivity.this, OmnitureConstants.ANALYTICS_INBOX,
						OmnitureConstants.ANALYTICS_INBOX_MSGCLCK, "", "", OmnitureConstants.ANALYTICS_INBOX,
						message.getTitle(), "");
				RichPushMessageDialogFragment.newInstance(message.getMessageId()).show(getSupportFragmentManager(), "message");
			}
		});
		mainView.findViewById(R.id.inbox_settings).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(InboxActivity.this, PushPreferencesActivity.class));
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Refreshing on resume picks up messages and read states that changed while the screen was
		// away, for example in the preferences screen.
		refresh();
	}

	private void refresh() {
		// Clearing and then adding replaces every row with the current filtered messages.
		adapter.clear();
		adapter.addAll(getShowMessages(this));
	}

	/**
	 * The inbox messages of the current show, newest first: those whose "show" extra is the show's
	 * inbox key (any case), and those meant for every show (no "show" extra).
	 */
	public static List<RichPushMessage> getShowMessages(Context context) {
		// This stays null when no version response is stored or no show index is found. Then only
		// messages without a "show" extra match, because equalsIgnoreCase(null) is false.
		String inboxKey = null;
		VersionShowList versions = new Gson().fromJson(StoreDetails.getVersionResponse(context), VersionShowList.class);
		if (versions != null) {
			int index = Utility.getShowIndex(context, versions);
			// A negative index means no current show, so inboxKey keeps its null.
			if (index >= 0) {
				inboxKey = versions.getShows().get(index).getuAInboxKey();
			}
		}
		List<RichPushMessage> messages = new ArrayList<RichPushMessage>();
		for (RichPushMessage message : UAirship.shared().getRichPushManager().getRichPushInbox().getMessages()) {
			String show = message.getExtras().getString("show");
			// For example, a message with show "abc" matches the inbox key "ABC", and one with an
			// empty or absent show extra matches every show.
			if (UAStringUtil.isEmpty(show) || show.equalsIgnoreCase(inboxKey)) {
				messages.add(message);
			}
		}
		return messages;
	}
}
