package com.galdador.emkit;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;

import com.galdador.emkit.main.EmkitInitialization;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import standin.StandInServer;

/** Starts the stand-in server and a host activity; runs the SDK's background tasks to their end. */
public abstract class EmkitTestBase {
	static final String KEY = "bravo-emkit-key";
	HostActivity host;
	HostApp app;

	@Before
	public void startHost() throws Exception {
		StandInServer.start();
		app = (HostApp) RuntimeEnvironment.getApplication();
		host = Robolectric.buildActivity(HostActivity.class).setup().get();
	}

	/** The app's initialisation calls, as MainFeedActivity makes them. */
	EmkitInitialization initialise(String apiKey) throws InterruptedException {
		EmkitInitialization em = new EmkitInitialization(host);
		em.firstLaunch(host);
		em.deviceId(host, "gcm-token");
		em.registereMkitAPIKey(host, apiKey);
		em.init_eMKit(host, "");
		settle();
		return em;
	}

	static HashMap<String, String> placeEvent(String placeId, String eventType) {
		HashMap<String, String> hm = new HashMap<String, String>();
		hm.put("event", "PlaceEvent " + placeId);
		hm.put("placename", "Place " + placeId);
		hm.put("placeid", placeId);
		hm.put("eventtype", eventType);
		return hm;
	}

	/** The last request that the stand-in server received on the path. */
	static StandInServer.Request lastTo(String path) {
		StandInServer.Request last = null;
		for (StandInServer.Request r : StandInServer.received()) {
			if (r.path.equals(path)) {
				last = r;
			}
		}
		return last;
	}

	Intent nextStarted() {
		return shadowOf(app).getNextStartedActivity();
	}

	/** Waits until the queued AsyncTasks have run, and delivers their results on the main looper. */
	static void settle() throws InterruptedException {
		for (int i = 0; i < 3; i++) {
			CountDownLatch done = new CountDownLatch(1);
			AsyncTask.SERIAL_EXECUTOR.execute(done::countDown);
			assertTrue(done.await(30, TimeUnit.SECONDS));
			shadowOf(Looper.getMainLooper()).idle();
		}
	}
}
