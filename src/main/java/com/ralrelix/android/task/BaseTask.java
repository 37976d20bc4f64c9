/*
 * Keeps each task's scheduling state in a PrefsStore under keys prefixed with the task name: the
 * last run time, the failure count and a run-now flag. Each value is cached in a field after its
 * first load. nextRunTime combines them: a pending run-now request gives the current time,
 * otherwise it gives the earlier of last run plus failure backoff and the subclass deadline. run()
 * records the start time and clears run-now before doWork. onFinished resets failures and onFailed
 * adds one, and each then notifies the callback so the schedule can be recomputed.
 */
package com.ralrelix.android.task;

import com.ralrelix.android.util.Constants;
import com.ralrelix.android.util.PrefsStore;
import com.ralrelix.android.util.Task;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Base class for derived task types.
 */
public abstract class BaseTask extends Task {

    private static final Logger log = LoggerFactory.getLogger(BaseTask.class);

    /**
     * Told through onChanged when stored state changes; stays null until setCallback is called.
     */
    private Callback callback;
    private PrefsStore store;
    private Constants context;
    /**
     * Boxed types so that null means the value has not been loaded from the store yet.
     */
    private Integer failures;
    private Boolean runNow;
    private Long lastRun;
    private String name;

    public BaseTask(PrefsStore store, Constants context) {
    	this(store, context, null);
    }
    
    public BaseTask(PrefsStore store, Constants context, String name) {
    	this.store = store;
    	this.context = context;
    	this.name = name;
    }

    protected final Callback getCallback() {
        return callback;
    }

    public final void setCallback(Callback callback) {
        this.callback = callback;
    }
    
    @Override
    public String getName() {
    	// Unnamed instances of the same class fall back to the same simple name and therefore
    	// share stored keys.
    	return (name != null) ? name : getClass().getSimpleName();
    }

    protected abstract long deadline();
    protected abstract long minDelay();
    public abstract void doWork() throws Exception;

    private String keyFor(String key) {
    	// For example, the name "sync" and key "LAST_RUN" give "sync_LAST_RUN".
    	return getName() + "_" + key;
    }

    public final synchronized void triggerNow() {
    	this.setRunNow(true);
        if (callback != null) {
            callback.onChanged();
        }
    }

    public final synchronized void incrementFailures() {
        setFailures(getFailures() + 1);
        callback.onChanged();
    }

    public final long getLastRun() {
    	// A missing entry reads as 0, which BackoffTask.deadline treats as never run.
    	if (lastRun == null) {
	    	lastRun = store.getLong(keyFor("LAST_RUN"), 0);
    	}
    	return lastRun;
    }

    protected final void setLastRun(long lastRun) {
    	this.lastRun = lastRun;
    	store.setLong(keyFor("LAST_RUN"), lastRun);
    }

    private int getFailures() {
    	if (failures == null) {
    		failures = store.getInt(keyFor("FAILURES"));
    	}
        return failures;
    }

    private void setFailures(int failures) {
    	this.failures = failures;
    	store.setInt(keyFor("FAILURES"), failures);
    }

    private void setRunNow(boolean runNow) {
    	this.runNow = runNow;
    	store.setBoolean(keyFor("RUN_NOW"), runNow);
    }

    public long nextRunTime() {
    	if (runNow == null) {
    		runNow = store.getBoolean(keyFor("RUN_NOW"));
    	}
        // A pending run-now makes the task due immediately, ignoring backoff and deadline.
        return runNow
                ? now()
                : Math.min(getLastRun() + backoffDelay(), deadline());
    }

    protected long backoffDelay() {
        int failureCount = getFailures();
        long scheduledDelay;
        if (failureCount == 0) {
            // With no failures, a huge delay leaves the deadline in control; it is halved so
            // adding a last-run timestamp cannot overflow a long.
            scheduledDelay = Long.MAX_VALUE / 2;
        } else {
            // one minute, tripled once per failure, at most eight times
            scheduledDelay = 60000;
            // One failure gives 180000 ms (3 minutes), two give 540000 ms, and eight or more stop
            // at 60000·3^8 = 393660000 ms, about 109 hours.
            for (int i=0; i<Math.min(8, failureCount); i++) {
                scheduledDelay *= 3;
            }
        }
        return scheduledDelay;
    }

    @Override
    public final void run() throws Exception {
        // The start time is stored and run-now cleared before doWork, so the next deadline counts
        // from this run's start and a triggerNow during doWork stays pending.
        setLastRun(now());
        setRunNow(false);
        doWork();
    }

    @Override
    protected final void onFinished() {
        log.debug(getName() + " finished");
        setFailures(0);
        if (callback != null) {
            callback.onChanged();
        }
    }

    @Override
    protected final void onFailed(Throwable throwable) {
        log.debug(getName() + " failed ", throwable);
        setFailures(getFailures() + 1);
        if (callback != null) {
            callback.onChanged();
        }
    }

    protected final long now() {
        return System.currentTimeMillis();
    }
}
