package com.ralrelix.android.task;

/**
 * Implemented by whoever schedules the tasks: told when a task's schedule changes, and asked for
 * the factor that stretches the backoff steps.
 */
public interface Callback {

	void onChanged();

	double backoffMultiplier();
}
