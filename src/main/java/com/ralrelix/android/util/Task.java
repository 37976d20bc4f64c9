package com.ralrelix.android.util;

/**
 * A unit of scheduled work: execute() runs it and reports the outcome to onFinished() or onFailed().
 */
public abstract class Task {

	public abstract String getName();

	public abstract long nextRunTime();

	protected abstract long minDelay();

	public abstract void run() throws Exception;

	protected abstract void onFinished();

	protected abstract void onFailed(Throwable throwable);

	/**
	 * Runs the task once; returns false when it threw.
	 */
	public final boolean execute() {
		try {
			run();
		} catch (Exception e) {
			onFailed(e);
			return false;
		}
		onFinished();
		return true;
	}
}
