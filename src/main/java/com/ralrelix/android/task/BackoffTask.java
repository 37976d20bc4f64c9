package com.ralrelix.android.task;

import com.ralrelix.android.util.Constants;
import com.ralrelix.android.util.PrefsStore;

/**
 * Base class for tasks whose deadline grows with the callback's backoff
 * multiplier, capped by the failure backoff.
 */
public abstract class BackoffTask extends BaseTask {

    public BackoffTask(PrefsStore store, Constants context, String name) {
    	super(store, context, name);
    }

    protected abstract long initialDelay();
    protected abstract long backoffStep();

    @Override
    protected final long deadline() {
        // The seeded last run is persisted, so the first deadline is fixed only once. With the
        // default firstRunDelay it comes out as now + scheduledDelay().
        long lastRunTime = getLastRun();
        if (lastRunTime == 0) {
            // never ran: place the first deadline firstRunDelay() from now
            lastRunTime = now() + firstRunDelay() - scheduledDelay();
            setLastRun(lastRunTime);
        }
        return lastRunTime + scheduledDelay();
    }

    protected long firstRunDelay() {
        return scheduledDelay();
    }

    /**
     * A callback must be set. Example: initialDelay 100 min, step 10 min and multiplier 2 give 120
     * min, which one failure cuts to 3 min.
     */
    private long scheduledDelay() {
        long scheduledDelay = (long)(initialDelay() + backoffStep()*getCallback().backoffMultiplier());
        return Math.min(scheduledDelay, backoffDelay());
    }

}
