/*
 * Sets up each placed widget with a remote adapter and a click template, and turns its own refresh
 * broadcast into a data-changed call for every instance. onUpdate binds the stack view to the
 * adapter service once per widget id. REFRESH_ACTION then only makes the framework query the
 * adapter again, without rebuilding the views. Each row's fill-in intent is merged into the
 * template when a row is tapped.
 */
package com.veldato.bravo.bravodish.widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.RemoteViews;

import com.veldato.bravo.bravodish.MainFeedActivity;
import com.veldato.bravo.bravodish.R;

/**
 * Home-screen widget: a stack of the inbox messages (rows from RichPushWidgetService). Tapping one
 * shows it in MainFeedActivity; REFRESH_ACTION reloads the rows.
 */
public class RichPushWidgetProvider extends AppWidgetProvider {
	public static final String REFRESH_ACTION = "com.veldato.bravo.bravodish.widget.REFRESH";

	@Override
	public void onReceive(Context context, Intent intent) {
		// The refresh broadcast is handled here instead of going through onUpdate. Any other
		// action goes to the base class, which dispatches the standard widget callbacks.
		if (REFRESH_ACTION.equals(intent.getAction())) {
			AppWidgetManager manager = AppWidgetManager.getInstance(context);
			// Finds every placed instance of this provider, so one broadcast refreshes them all.
			// The array is empty when none are placed.
			int[] ids = manager.getAppWidgetIds(new ComponentName(context, RichPushWidgetProvider.class));
			// The framework calls the adapter's data-change hook again for the stack, and the
			// existing layout stays.
			manager.notifyAppWidgetViewDataChanged(ids, R.id.inbox_widget_stack);
		} else {
			super.onReceive(context, intent);
		}
	}

	@Override
	public void onUpdate(Context context, AppWidgetManager manager, int[] appWidgetIds) {
		for (int appWidgetId : appWidgetIds) {
			Intent service = new Intent(context, RichPushWidgetService.class);
			service.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
			// The data keeps each widget's adapter intent apart.
			service.setData(Uri.parse(service.toUri(Intent.URI_INTENT_SCHEME)));
			RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.inbox_widget);
			views.setRemoteAdapter(R.id.inbox_widget_stack, service);
			views.setEmptyView(R.id.inbox_widget_stack, R.id.inbox_widget_empty);
			Intent open = new Intent(context, MainFeedActivity.class);
			// With CLEAR_TOP and SINGLE_TOP, an existing MainFeedActivity at the top receives the
			// tap instead of a new copy being stacked.
			open.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
			// The widget id is the request code, so each instance gets its own PendingIntent.
			// FLAG_UPDATE_CURRENT replaces the extras of one already made with that code.
			views.setPendingIntentTemplate(R.id.inbox_widget_stack,
					PendingIntent.getActivity(context, appWidgetId, open, PendingIntent.FLAG_UPDATE_CURRENT));
			// Pushes the assembled views for this one id.
			manager.updateAppWidget(appWidgetId, views);
		}
	}
}
