package com.calbeto.adk.lifecycle;

/**
 * Ends what its owner started.
 */
public interface Lifecycle {
	void destroy();
}
