/*
 * Exercises three helpers under Robolectric: AlarmHelper, which keeps one AlarmManager alarm per
 * named destination and calls its listener when that alarm fires; WeakListenerList, which stops
 * yielding listeners once they are garbage collected; and SharedPreferencesWrapper, whose clear
 * must empty the underlying preferences. Alarms are fired by sending the shadow's pending
 * operation, and the main looper is idled before the counts are checked.
 */
package com.ralrelix.android.a;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

@RunWith(RobolectricTestRunner.class)
public class AlarmsAndListenersTest {

	/**
	 * Counts its own firings, so a test can tell which destination's listener ran.
	 */
	static class Wake implements AlarmHelper.AlarmListener {
		int fired;

		@Override
		public void onAlarm() {
			fired++;
		}
	}

	@Test
	public void eachDestinationKeepsItsOwnAlarm() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		ShadowAlarmManager alarms = shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE));
		AlarmHelper helper = new AlarmHelper(context);
		Wake profile = new Wake();
		Wake targets = new Wake();
		long now = System.currentTimeMillis();
		helper.setAlarm(now + 60000, "profile", profile, "generate profile");
		helper.setAlarm(now + 120000, "targets", targets, "fetch targets");
		assertEquals(2, alarms.getScheduledAlarms().size());

		// The profile alarm is due first (60000 ms against 120000 ms), so the next scheduled alarm
		// is its one and the targets counter must stay at zero.
		alarms.getNextScheduledAlarm().operation.send();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, profile.fired);
		assertEquals(0, targets.fired);

		// Cancelling by name removes only that destination's alarm, leaving the one due at now +
		// 120000 as the only one scheduled.
		helper.cancelAlarm("profile");
		assertEquals(1, alarms.getScheduledAlarms().size());
		assertEquals(now + 120000, alarms.getScheduledAlarms().get(0).triggerAtTime);
		alarms.getNextScheduledAlarm().operation.send();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, targets.fired);
		helper.unregister();
	}

	@Test
	public void listenerListDropsCollectedListeners() throws Exception {
		WeakListenerList<Object> list = new WeakListenerList<Object>();
		Object kept = new Object();
		list.add(kept);
		list.add(new Object());
		// Collection is not deterministic, so GC is requested up to 50 times, 20 ms apart, until
		// only one entry is left; kept stays strongly reachable through its local variable.
		for (int i = 0; i < 50 && count(list) > 1; i++) {
			System.gc();
			Thread.sleep(20);
		}
		Iterator<Object> it = list.iterator();
		assertEquals(kept, it.next());
		assertFalse(it.hasNext());
	}

	/**
	 * Counts by walking the iterator, the same view the final assertions use.
	 */
	private static int count(Iterable<Object> list) {
		List<Object> items = new ArrayList<Object>();
		for (Object o : list) {
			items.add(o);
		}
		return items.size();
	}

	@Test
	public void preferencesClearRemovesEveryKey() {
		SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("d", Context.MODE_PRIVATE);
		SharedPreferencesWrapper store = new SharedPreferencesWrapper(prefs);
		store.setBoolean("on", true);
		store.setInt("count", 3);
		store.setLong("stamp", 42L);
		store.setFloat("ratio", 1.5f);
		assertEquals(42L, store.getLong("stamp", 0L));
		// Keys of all four types written above must be gone, not only the one read back.
		store.clear();
		assertEquals(0, prefs.getAll().size());
	}
}
