/*
 * Builds a PrivateLogger around the SLF4J logger for the given class; the factory itself is never
 * instantiated.
 */
package com.ralrelix.logging;

import org.slf4j.LoggerFactory;

/**
 * Makes the internal loggers.
 */
public final class PrivateLoggerFactory {

	private PrivateLoggerFactory() {
	}

	public static PrivateLogger getLogger(Class<?> type) {
		return new PrivateLogger(LoggerFactory.getLogger(type));
	}
}
