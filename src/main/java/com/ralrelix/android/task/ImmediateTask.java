package com.ralrelix.android.task;

import com.ralrelix.android.util.Constants;
import com.ralrelix.android.util.PrefsStore;

/**
 * Base class for tasks without a deadline and without a minimum delay.
 */
public abstract class ImmediateTask extends BaseTask {

	public ImmediateTask(PrefsStore store, Constants context) {
		super(store, context);
	}

	@Override
	protected final long deadline() {
		// Half of Long.MAX_VALUE, so the deadline never limits nextRunTime.
		return Long.MAX_VALUE / 2;
	}

	@Override
	protected final long minDelay() {
		return 0;
	}

}
