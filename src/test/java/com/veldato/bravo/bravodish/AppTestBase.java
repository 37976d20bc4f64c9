package com.veldato.bravo.bravodish;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowLooper.shadowMainLooper;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.stream.Stream;

import com.veldato.bravo.bravodish.fragment.MainFeedFragment;
import com.veldato.bravo.bravodish.utils.StoreDetails;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import standin.StandInServer;

/**
 * Starts the stand-in server and runs the app's screens as a user would: each from the intent that the app
 * asked for, with the looper and the background tasks run until the app rests.
 */
public abstract class AppTestBase {
	Application app;
	private final List<ActivityController<?>> open = new ArrayList<ActivityController<?>>();
	private final List<ActivityController<?>> stopped = new ArrayList<ActivityController<?>>();

	@Before
	public void serve() throws Exception {
		StandInServer.start();
		app = RuntimeEnvironment.getApplication();
		// A new process starts with the app's shared state cleared; the test JVM keeps it between tests.
		BravoApplication.newFeedFlag = false;
		BravoApplication.isInBG = false;
		MainFeedFragment.mainFeedEventData_static = null;
	}

	/** Closes the screens that a test left open, which also stops the feed's refresh timer. */
	@After
	public void close() throws Exception {
		System.clearProperty("standin.data");
		for (int i = open.size() - 1; i >= 0; i--) {
			ActivityController<?> c = open.get(i);
			if (!c.get().isDestroyed()) {
				(stopped.contains(c) ? c : c.pause().stop()).destroy();
			}
		}
		settle();
	}

	/** Has the stand-in server serve a copy of its data whose file reads so, until standin.data is cleared. */
	static void serveEdited(String file, String from, String to) throws IOException {
		Path source = Paths.get("stubs/standin/data");
		Path data = Files.createTempDirectory(Paths.get("target"), "standin-data");
		try (Stream<Path> files = Files.walk(source)) {
			for (Path f : (Iterable<Path>) files.skip(1)::iterator) {
				Files.copy(f, data.resolve(source.relativize(f).toString()));
			}
		}
		Path edited = data.resolve(file);
		Files.write(edited, new String(Files.readAllBytes(edited), "UTF-8").replace(from, to).getBytes("UTF-8"));
		System.setProperty("standin.data", data.toString());
	}

	/** Runs the main looper and the background tasks until both are quiet. */
	static void settle() throws InterruptedException {
		ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
		for (int calm = 0, i = 0; calm < 3 && i < 1500; i++) {
			shadowMainLooper().idle();
			boolean busy = pool.getActiveCount() > 0 || !pool.getQueue().isEmpty() || !shadowMainLooper().isIdle();
			calm = busy ? 0 : calm + 1;
			Thread.sleep(20);
		}
	}

	/** Lets the app's timers run for that long, then settles. */
	static void pass(long ms) throws InterruptedException {
		shadowMainLooper().idleFor(Duration.ofMillis(ms));
		settle();
	}

	/** Opens a screen over the last one, which stops, and goes if it has finished, as Android does. */
	<T extends Activity> ActivityController<T> open(Class<T> type, Intent intent) throws InterruptedException {
		ActivityController<?> below = null;
		for (int i = open.size() - 1; i >= 0 && below == null; i--) {
			below = stopped.contains(open.get(i)) ? null : open.get(i);
		}
		if (below != null) {
			below.pause();
		}
		ActivityController<T> c = Robolectric.buildActivity(type, intent).setup();
		open.add(c);
		if (below != null) {
			below.stop();
			stopped.add(below);
			if (below.get().isFinishing()) {
				below.destroy();
			}
		}
		settle();
		return c;
	}

	/** The next activity that the app asked for, checked to be of that class. */
	Intent next(Class<? extends Activity> type) {
		Intent intent = shadowOf(app).getNextStartedActivity();
		assertEquals(type.getName(), intent == null ? null : intent.getComponent().getClassName());
		return intent;
	}

	/** A first start: the launch screen until it moves on; returns the tutorial's intent. */
	Intent firstStart() throws InterruptedException {
		open(SplashActivity.class, new Intent(app, SplashActivity.class));
		pass(3500);
		return next(TutorialsActivity.class);
	}

	/** The feed's intent as the show splash sends it. */
	Intent feedIntent() {
		return new Intent(app, MainFeedActivity.class).putExtras(new Bundle());
	}

	/** A first start, then the show splash until it opens the feed, which this opens. */
	ActivityController<MainFeedActivity> feed() throws InterruptedException {
		firstStart();
		open(SplashOfShowsActivity.class, new Intent(app, SplashOfShowsActivity.class).putExtras(new Bundle()));
		pass(3500);
		return open(MainFeedActivity.class, next(MainFeedActivity.class));
	}

	/** Pulls the feed down with the last check that long after the airing's start; true if it asked for that window. */
	boolean pullDownAsks(MainFeedActivity feed, String airing, long sinceStart) throws InterruptedException {
		StoreDetails.saveTime(app, "" + (BravoApplication.airingStartTime + sinceStart));
		swipe(feed.findViewById(R.id.list_view), 100, 60, 100, 460);
		settle();
		return requested("/app/airings/" + airing, "key=YOUR_API_KEY&offset=" + sinceStart + "&limit=");
	}

	/** A finger that goes down, moves in steps, and lifts, 10 ms apart. */
	static void swipe(View view, float x1, float y1, float x2, float y2) {
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x1, y1, 0));
		for (int i = 1; i <= 4; i++) {
			view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * i, MotionEvent.ACTION_MOVE, x1 + (x2 - x1) * i / 4,
					y1 + (y2 - y1) * i / 4, 0));
		}
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x2, y2, 0));
	}

	/** Whether the stand-in server received a request on the path whose query starts so. */
	static boolean requested(String path, String query) {
		for (StandInServer.Request r : StandInServer.received()) {
			if (r.path.equals(path) && String.valueOf(r.query).startsWith(query)) {
				return true;
			}
		}
		return false;
	}

	/** Waits for a request that comes from a timer's thread, then settles. */
	static void await(String path, String query) throws InterruptedException {
		for (int i = 0; i < 100 && !requested(path, query); i++) {
			Thread.sleep(50);
		}
		assertTrue(path + "?" + query, requested(path, query));
		settle();
	}

	static int count(String path) {
		int n = 0;
		for (StandInServer.Request r : StandInServer.received()) {
			n += r.path.startsWith(path) ? 1 : 0;
		}
		return n;
	}
}
