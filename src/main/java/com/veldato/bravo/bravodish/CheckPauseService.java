package com.veldato.bravo.bravodish;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

import com.veldato.bravo.bravodish.utils.Logger;

import java.util.HashSet;
import java.util.Set;

/**
 * Watches the app's activities and sets BravoApplication.isInBG once none of them is visible any
 * more, so the next screen that resumes knows that the app came back from the background.
 */
public class CheckPauseService extends Service implements Application.ActivityLifecycleCallbacks {
	private static final String TAG = "CheckPauseService";
	/**
	 * The activities started and not yet stopped. One that was already visible when the service
	 * began is not known; its stop is ignored.
	 */
	private final Set<Activity> visible = new HashSet<Activity>();

	@Override
	public void onCreate() {
		super.onCreate();
		getApplication().registerActivityLifecycleCallbacks(this);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		return START_STICKY;
	}

	@Override
	public void onDestroy() {
		getApplication().unregisterActivityLifecycleCallbacks(this);
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onActivityStarted(Activity activity) {
		visible.add(activity);
	}

	@Override
	public void onActivityStopped(Activity activity) {
		// The next screen starts before the one it replaces stops, so the set only empties when
		// the app leaves the screen.
		if (visible.remove(activity) && visible.isEmpty()) {
			Logger.i(TAG, "app in background");
			BravoApplication.isInBG = true;
		}
	}

	@Override
	public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
	}

	@Override
	public void onActivityResumed(Activity activity) {
	}

	@Override
	public void onActivityPaused(Activity activity) {
	}

	@Override
	public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
	}

	@Override
	public void onActivityDestroyed(Activity activity) {
	}
}
