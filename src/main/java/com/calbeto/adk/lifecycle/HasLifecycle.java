package com.calbeto.adk.lifecycle;

/**
 * Something with a lifecycle that its owner ends.
 */
public interface HasLifecycle {
	Lifecycle getLifecycle();
}
