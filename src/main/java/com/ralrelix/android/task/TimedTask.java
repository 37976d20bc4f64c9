/*
 * Derives every delay from one time span. The span is the initial delay, a twelfth of it is the
 * backoff step, and a twenty-fifth of it, capped by the failure backoff, is the minimum delay.
 */
package com.ralrelix.android.task;

import com.ralrelix.android.util.Constants;
import com.ralrelix.android.util.PrefsStore;

/**
 * Backoff task whose delays are all derived from a single time span.
 */
public abstract class TimedTask extends BackoffTask {

	private long timeoutMillis;

	public TimedTask(PrefsStore store, Constants context) {
		// The default span is 1500 minutes, i.e. 90000000 ms.
		this(store, context, null, 1500 * 60000);
	}
	
	public TimedTask(PrefsStore store, Constants context, String name, long timeoutMillis) {
        super(store, context, name);
        this.timeoutMillis = timeoutMillis;
    }

    @Override
    protected final long initialDelay() {
        return timeoutMillis;
    }

    @Override
    protected final long backoffStep() {
        // With the default span, the step is 7500000 ms (125 minutes) and the uncapped minimum
        // delay is 3600000 ms (60 minutes).
        return timeoutMillis / 12;
    }

    @Override
    protected final long minDelay() {
        return Math.min(this.backoffDelay(), timeoutMillis / 25);
    }
}
