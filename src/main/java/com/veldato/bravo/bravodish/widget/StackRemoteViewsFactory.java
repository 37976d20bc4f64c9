/*
 * Supplies the widget's stack rows from an in-memory list that only onDataSetChanged refills, by
 * way of InboxActivity.getShowMessages. getCount and getViewAt read that list, so the rows show
 * the last reload. Each row carries its message id as a fill-in extra, and onDestroy empties the
 * list.
 */
package com.veldato.bravo.bravodish.widget;

import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;

import com.urbanairship.richpush.RichPushMessage;
import com.veldato.bravo.bravodish.R;
import com.veldato.bravo.bravodish.RichNotificationBuilder;
import com.veldato.bravo.bravodish.inbox.InboxActivity;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * The widget's rows: one per inbox message of the current show, reloaded on each data change.
 */
public class StackRemoteViewsFactory implements RemoteViewsService.RemoteViewsFactory {
	private final Context context;
	/**
	 * Starts empty, so getCount is zero until the first reload. Each reload replaces the list
	 * rather than changing it.
	 */
	private List<RichPushMessage> messages = new ArrayList<RichPushMessage>();

	public StackRemoteViewsFactory(Context context, Intent intent) {
		this.context = context;
	}

	@Override
	public void onCreate() {
	}

	@Override
	public void onDataSetChanged() {
		// The framework calls this on the first load and after each
		// notifyAppWidgetViewDataChanged. The new list takes over in a single assignment.
		messages = InboxActivity.getShowMessages(context);
	}

	@Override
	public void onDestroy() {
		messages.clear();
	}

	@Override
	public int getCount() {
		return messages.size();
	}

	@Override
	public RemoteViews getViewAt(int position) {
		RichPushMessage message = messages.get(position);
		RemoteViews row = new RemoteViews(context.getPackageName(), R.layout.inbox_item);
		row.setTextViewText(R.id.inbox_item_title, message.getTitle());
		// Uses the device locale's short date and time styles.
		row.setTextViewText(R.id.inbox_item_date,
				DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT).format(message.getSentDate()));
		// Filled into the provider's template intent, which opens MainFeedActivity.
		row.setOnClickFillInIntent(R.id.inbox_item,
				new Intent().putExtra(RichNotificationBuilder.EXTRA_MESSAGE_ID, message.getMessageId()));
		return row;
	}

	@Override
	public RemoteViews getLoadingView() {
		// null makes the host use its default loading view.
		return null;
	}

	@Override
	public int getViewTypeCount() {
		return 1;
	}

	@Override
	public long getItemId(int position) {
		// Ids are just positions. Because hasStableIds returns false, the host does not rely on
		// them across reloads.
		return position;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}
}
