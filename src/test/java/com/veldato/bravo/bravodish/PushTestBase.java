package com.veldato.bravo.bravodish;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

import com.qualcommlabs.usercontext.ContextPlaceConnectorFactory;
import com.qualcommlabs.usercontext.protocol.Place;
import com.qualcommlabs.usercontext.protocol.PlaceEvent;
import com.urbanairship.UAirship;
import com.urbanairship.push.PushMessage;
import com.urbanairship.richpush.RichPushInbox;
import com.veldato.bravo.bravodish.gimbal.CompanyService;
import com.veldato.bravo.bravodish.widget.RichPushWidgetProvider;

import java.lang.reflect.Field;
import java.util.Collections;
import java.util.List;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;

import standin.StandInServer;

/** Plays Android's part for pushes and services: delivers GCM broadcasts and runs the services that the app starts. */
public abstract class PushTestBase extends AppTestBase {
	static final String RECEIVE = "com.google.android.c2dm.intent.RECEIVE";
	static final String ALERT = PushMessage.EXTRA_ALERT;

	/** The app's task, as Android lists it to the eMKit card screen when it closes. */
	@Before
	public void task() {
		ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
		task.numActivities = 2;
		task.topActivity = new ComponentName(app, MainFeedActivity.class);
		shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(task));
	}

	/** Runs the last started service of that class with its intent, as Android would, until it has handled it. */
	<T extends Service> ServiceController<T> runStarted(Class<T> type) throws Exception {
		Intent intent = null;
		for (Intent i : shadowOf(app).getAllStartedServices()) {
			intent = type.getName().equals(i.getComponent().getClassName()) ? i : intent;
		}
		assertNotNull(type.getName() + " was not started", intent);
		ServiceController<T> service = Robolectric.buildService(type, intent).create().startCommand(0, 1);
		if (service.get() instanceof IntentService) {
			Field looper = IntentService.class.getDeclaredField("mServiceLooper");
			looper.setAccessible(true);
			shadowOf((Looper) looper.get(service.get())).idle();
		}
		settle();
		return service;
	}

	/** A GCM message as Google's service delivers it to the app's receivers, the GCM receiver's service run. */
	void push(String... extras) throws Exception {
		Intent intent = new Intent(RECEIVE).addCategory(app.getPackageName());
		for (int i = 0; i < extras.length; i += 2) {
			intent.putExtra(extras[i], extras[i + 1]);
		}
		shadowOf(app).clearStartedServices();
		app.sendBroadcast(intent);
		settle();
		runStarted(GCMIntentService.class);
	}

	/** The feed's first launch with the location consent accepted, and the Gimbal service that this starts run. */
	void gimbalOn() throws Exception {
		feed();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		settle();
		runStarted(CompanyService.class);
	}

	/** Gimbal sees the device arrive at the place that the stand-in's campaigns hold a card for. */
	static void atStudio() throws InterruptedException {
		ContextPlaceConnectorFactory.get(RuntimeEnvironment.getApplication())
				.firePlaceEvent(new PlaceEvent(new Place(5L, "Studio"), PlaceEvent.PLACE_EVENT_TYPE_AT));
		settle();
	}

	static RichPushInbox inbox() {
		return UAirship.shared().getRichPushManager().getRichPushInbox();
	}

	/** The widget refreshes that the app broadcast so far. */
	int refreshes() {
		int n = 0;
		for (Intent i : shadowOf(app).getBroadcastIntents()) {
			n += RichPushWidgetProvider.REFRESH_ACTION.equals(i.getAction()) ? 1 : 0;
		}
		return n;
	}

	/** The last request that the stand-in server received on the path. */
	static StandInServer.Request lastTo(String path) {
		StandInServer.Request last = null;
		for (StandInServer.Request r : StandInServer.received()) {
			last = r.path.equals(path) ? r : last;
		}
		return last;
	}

	List<Notification> notifications() {
		return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
	}
}
