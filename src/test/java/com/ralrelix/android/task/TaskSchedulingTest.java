/*
 * Checks the scheduling rules of the task types: each task stores its last-run stamp and failures
 * in PrefsStore, reports its next run time and tells a Callback when that changes, while the
 * Scheduler stub counts those changes and supplies the backoff multiplier. The tests trace the
 * delays in minutes: a failure sets a 3-minute retry that triples with each further failure, and
 * the timed and plugged-in tasks are both due 25 hours plus 125 minutes after their last run.
 */
package com.ralrelix.android.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;

import com.ralrelix.android.battery.BatteryMonitor;
import com.ralrelix.android.util.Constants;
import com.ralrelix.android.util.PrefsStore;

import java.io.IOException;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TaskSchedulingTest {

	private static final long MINUTE = 60000;
	/**
	 * The next run time that a task reports while nothing makes it due; assertions compare against
	 * it exactly.
	 */
	private static final long NEVER = Long.MAX_VALUE / 2;

	private Context context;
	private PrefsStore store;
	private final Scheduler scheduler = new Scheduler();

	/**
	 * Plays the scheduler: counts onChanged calls and returns a multiplier that the backoff test
	 * raises to 2.
	 */
	static class Scheduler implements Callback {
		int changes;
		double multiplier = 1;

		@Override
		public void onChanged() {
			changes++;
		}

		@Override
		public double backoffMultiplier() {
			return multiplier;
		}
	}

	/**
	 * Counts its runs; setting fail makes doWork throw, which execute then reports as false.
	 */
	static class Work extends ImmediateTask {
		int runs;
		boolean fail;

		Work(PrefsStore store) {
			super(store, new Constants());
		}

		@Override
		public void doWork() throws Exception {
			runs++;
			if (fail) {
				throw new IOException("server down");
			}
		}
	}

	/**
	 * Fixed initial delay, a 10-minute step and no minimum delay, so the expected deadlines can be
	 * worked out by hand.
	 */
	static class Backoff extends BackoffTask {
		private final long initial;

		Backoff(PrefsStore store, long initial) {
			super(store, new Constants(), "backoff");
			this.initial = initial;
		}

		@Override
		protected long initialDelay() {
			return initial;
		}

		@Override
		protected long backoffStep() {
			return 10 * MINUTE;
		}

		@Override
		protected long minDelay() {
			return 0;
		}

		@Override
		public void doWork() {
		}
	}

	static class Nightly extends PluggedInTask {
		Nightly(PrefsStore store, BatteryMonitor monitor) {
			super(store, new Constants(), monitor);
		}

		@Override
		public void doWork() {
		}
	}

	static class Timed extends TimedTask {
		Timed(PrefsStore store, String name) {
			// A period of 25 hours (25 * 60 minutes); the name keys the task's stored state.
			super(store, new Constants(), name, 25 * 60 * MINUTE);
		}

		@Override
		public void doWork() {
		}
	}

	@Before
	public void setUp() {
		context = RuntimeEnvironment.getApplication();
		store = new PrefsStore(context.getSharedPreferences("tasks", Context.MODE_PRIVATE));
	}

	@Test
	public void immediateTaskRunsWhenTriggeredAndStampsItsRun() {
		Work task = new Work(store);
		task.setCallback(scheduler);
		// A new immediate task is not due until something triggers it.
		assertEquals(NEVER, task.nextRunTime());

		long before = System.currentTimeMillis();
		// Triggering notifies the callback once and makes the task due no earlier than the current
		// time.
		task.triggerNow();
		assertEquals(1, scheduler.changes);
		assertTrue(task.nextRunTime() >= before);

		assertTrue(task.execute());
		assertEquals(1, task.runs);
		assertTrue(task.getLastRun() >= before);
		assertEquals(NEVER, task.nextRunTime());
		// the stamp is stored: a new instance over the same preferences reads it
		assertEquals(task.getLastRun(), new Work(store).getLastRun());
	}

	@Test
	public void failuresTripleTheRetryDelayUntilASuccess() {
		Work task = new Work(store);
		task.setCallback(scheduler);
		task.fail = true;
		assertFalse(task.execute());
		// One failed run puts the retry 3 minutes after the last run; a second counted failure
		// triples it to 9 minutes, and the two recorded changes match the two failures.
		assertEquals(task.getLastRun() + 3 * MINUTE, task.nextRunTime());
		task.incrementFailures();
		assertEquals(task.getLastRun() + 9 * MINUTE, task.nextRunTime());
		assertEquals(2, scheduler.changes);

		task.fail = false;
		assertTrue(task.execute());
		// A success clears the failures, so the task is no longer due.
		assertEquals(NEVER, task.nextRunTime());
	}

	@Test
	public void backoffDeadlineGrowsWithTheMultiplierAndIsCappedByFailures() {
		Backoff task = new Backoff(store, 100 * MINUTE);
		task.setCallback(scheduler);
		scheduler.multiplier = 2;
		long first = task.nextRunTime();
		// Initial delay 100 minutes, step 10 minutes and multiplier 2 give a deadline 120 minutes
		// after the last run.
		assertEquals(task.getLastRun() + 120 * MINUTE, first);

		task.incrementFailures();
		// As soon as a failure is counted, the 3-minute retry takes the place of the backoff
		// deadline.
		assertEquals(task.getLastRun() + 3 * MINUTE, task.nextRunTime());

		Backoff late = new Backoff(store, 10000 * 60 * MINUTE);
		late.setCallback(scheduler);
		// 393660000 ms is 60000 × 6561 = 60000 × 3^8, about 109 hours, far below the 10000-hour
		// initial delay, so the failure delay wins even after ten failures.
		for (int i = 0; i < 10; i++) {
			late.incrementFailures();
		}
		// 60 s tripled at most eight times
		assertEquals(late.getLastRun() + 393660000L, late.nextRunTime());
	}

	@Test
	public void timedTasksKeepTheirStateUnderTheirOwnNames() {
		Timed daily = new Timed(store, "daily");
		daily.setCallback(scheduler);
		daily.execute();
		// Due the 25-hour period plus another 125 minutes after the run; its minimum delay comes
		// out as 60 minutes.
		assertEquals(daily.getLastRun() + 25 * 60 * MINUTE + 125 * MINUTE, daily.nextRunTime());
		assertEquals(60 * MINUTE, daily.minDelay());

		// State is kept per name, so weekly over the same preferences has no last run yet, which
		// reads as 0.
		assertEquals(0, new Timed(store, "weekly").getLastRun());
	}

	@Test
	public void pluggedInTaskIsDueOnlyWhilePluggedIn() {
		Nightly task = new Nightly(store, new BatteryMonitor(context));
		task.setCallback(scheduler);
		// An EXTRA_PLUGGED of 0 means unplugged, and the task must not be due.
		battery(0);
		assertEquals(NEVER, task.nextRunTime());

		battery(BatteryManager.BATTERY_PLUGGED_AC);
		long due = task.nextRunTime();
		// On AC power the due time is the same 25 hours plus 125 minutes after the last run as the
		// timed task's.
		assertEquals(task.getLastRun() + 25 * 60 * MINUTE + 125 * MINUTE, due);
	}

	/**
	 * The broadcast is sticky, so the latest plugged state stays available to a receiver
	 * registered for ACTION_BATTERY_CHANGED, even one registered after the send.
	 */
	private void battery(int plugged) {
		context.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_PLUGGED, plugged));
	}
}
