package com.zalsavo.faar.service.profile.privateapi;

/**
 * Decides from the permission and the user's choice whether interests are collected.
 */
public interface InterestsProcessor {

	void setPermissionState(boolean permissionState);

	boolean isProfilingAllowed();

	boolean isRunnable();

	void setRunnable(boolean runnable);
}
