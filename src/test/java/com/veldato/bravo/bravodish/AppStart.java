package com.veldato.bravo.bravodish;

import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowLooper.shadowMainLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.AsyncTask;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import standin.StandInServer;

/**
 * The start: Robolectric hosts the app. It starts the stand-in server, builds the launcher activity from the
 * manifest's MAIN/LAUNCHER entry, lets the main looper and the background tasks run until the app rests, starts
 * each activity that the app asks for as Android would (task flags, singleTop, finishing), and prints each screen
 * (activity, visible texts, dialog) with a PNG screenshot under target/app-start/. Its name keeps it out of the
 * normal test run; the README gives the command.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

	/** Virtual time that the app may take to ask for the next activity once it rests. */
	private static final long WAIT_MS = 15000;
	private static final int MAX_SCREENS = 12;

	private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
	private final File shots = new File("target/app-start");
	private int screen;

	@Test
	public void start() throws Exception {
		StandInServer.start();
		Application app = RuntimeEnvironment.getApplication();
		Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(app.getPackageName()).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		List<ResolveInfo> found = app.getPackageManager().queryIntentActivities(launch, 0);
		if (found.isEmpty()) {
			throw new IllegalStateException("the manifest names no MAIN/LAUNCHER activity");
		}
		launch.setClassName(app, found.get(0).activityInfo.name);
		shots.mkdirs();
		Intent next = launch;
		while (next != null && screen < MAX_SCREENS) {
			if (open(next)) {
				rest();
				show(top().get());
			}
			next = waitForNext(app);
		}
		System.out.println(stack.isEmpty() ? "== the app closed" : "== the app rests on " + name(top().get()));
	}

	/** Starts the activity of an intent as Android would (true), or reports an intent for another app. */
	private boolean open(Intent intent) throws ClassNotFoundException {
		Application app = RuntimeEnvironment.getApplication();
		if (intent.getComponent() == null || !intent.getComponent().getPackageName().equals(app.getPackageName())) {
			System.out.println("== for another app: " + intent);
			return false;
		}
		String className = intent.getComponent().getClassName();
		ActivityInfo info = app.getPackageManager().resolveActivity(intent, 0) == null ? null
				: app.getPackageManager().resolveActivity(intent, 0).activityInfo;
		boolean singleTop = (intent.getFlags() & Intent.FLAG_ACTIVITY_SINGLE_TOP) != 0
				|| (info != null && info.launchMode == ActivityInfo.LAUNCH_SINGLE_TOP);
		if ((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0) {
			while (!stack.isEmpty()) {
				destroy(stack.get(stack.size() - 1));
			}
		}
		int existing = -1;
		for (int i = 0; i < stack.size(); i++) {
			if (stack.get(i).get().getClass().getName().equals(className)) {
				existing = i;
			}
		}
		if (existing >= 0 && (intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0) {
			while (stack.size() > existing + 1) {
				destroy(stack.get(stack.size() - 1));
			}
			if (!singleTop) {
				destroy(stack.get(existing));
			}
		}
		if (!stack.isEmpty() && singleTop && top().get().getClass().getName().equals(className)) {
			top().pause().newIntent(intent).resume();
			return true;
		}
		ActivityController<? extends Activity> below = stack.isEmpty() ? null : top();
		if (below != null) {
			below.pause();
		}
		@SuppressWarnings("unchecked")
		Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(className);
		stack.add(Robolectric.buildActivity(type, intent).setup());
		if (below != null) {
			below.stop();
			if (below.get().isFinishing()) {
				destroy(below);
			}
		}
		return true;
	}

	/** Waits (in virtual time) for the app to ask for an activity; brings back the one below a finished top. */
	private Intent waitForNext(Application app) {
		for (long waited = 0; waited <= WAIT_MS; waited += 100) {
			Intent next = shadowOf(app).getNextStartedActivity();
			if (next != null) {
				return next;
			}
			if (!stack.isEmpty() && top().get().isFinishing()) {
				destroy(top());
				if (stack.isEmpty()) {
					return null;
				}
				top().restart().start().resume();
				rest();
				show(top().get());
			}
			shadowMainLooper().idleFor(100, TimeUnit.MILLISECONDS);
			rest();
		}
		return null;
	}

	/** Runs the main looper and the background tasks until both are quiet. */
	private static void rest() {
		ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
		long deadline = System.currentTimeMillis() + 30000;
		for (int calm = 0; calm < 3 && System.currentTimeMillis() < deadline;) {
			shadowMainLooper().idle();
			boolean busy = pool.getActiveCount() > 0 || !pool.getQueue().isEmpty() || !shadowMainLooper().isIdle();
			calm = busy ? 0 : calm + 1;
			try {
				Thread.sleep(50);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
				return;
			}
		}
	}

	private void destroy(ActivityController<? extends Activity> controller) {
		stack.remove(controller);
		controller.pause().stop().destroy();
	}

	private ActivityController<? extends Activity> top() {
		return stack.get(stack.size() - 1);
	}

	/** Prints the screen (activity, its visible texts and a showing dialog's) and writes its screenshot. */
	private void show(Activity activity) {
		screen++;
		System.out.println("== screen " + screen + ": " + activity.getClass().getName());
		View root = activity.getWindow().getDecorView();
		List<String> texts = new ArrayList<>();
		texts(root, texts);
		System.out.println("   texts: " + texts);
		Dialog dialog = ShadowDialog.getLatestDialog();
		View dialogRoot = null;
		if (dialog != null && dialog.isShowing()) {
			dialogRoot = dialog.getWindow().getDecorView();
			List<String> dialogTexts = new ArrayList<>();
			texts(dialogRoot, dialogTexts);
			System.out.println("   dialog: " + dialogTexts);
		}
		File file = new File(shots, String.format("%02d-%s.png", screen, name(activity)));
		try {
			screenshot(root, dialogRoot, file);
			System.out.println("   screenshot: " + file);
		} catch (IOException | RuntimeException e) {
			System.out.println("   no screenshot: " + e);
		}
	}

	private static void texts(View view, List<String> out) {
		if (!view.isShown()) {
			return;
		}
		if (view instanceof TextView) {
			CharSequence text = ((TextView) view).getText();
			if (text != null && text.toString().trim().length() > 0) {
				out.add(text.toString().trim());
			}
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				texts(((ViewGroup) view).getChildAt(i), out);
			}
		}
	}

	/** Draws the window (and a dialog over it, centred on a dimmed screen) into a PNG. */
	private static void screenshot(View root, View dialog, File file) throws IOException {
		Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()),
				Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		canvas.drawColor(Color.WHITE);
		root.draw(canvas);
		if (dialog != null && dialog.getWidth() > 0) {
			canvas.drawColor(0x99000000);
			canvas.translate((root.getWidth() - dialog.getWidth()) / 2f, (root.getHeight() - dialog.getHeight()) / 2f);
			dialog.draw(canvas);
		}
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}

	private static String name(Activity activity) {
		return activity.getClass().getSimpleName();
	}
}
