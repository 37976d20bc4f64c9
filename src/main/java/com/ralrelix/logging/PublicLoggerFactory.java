package com.ralrelix.logging;

import org.slf4j.LoggerFactory;

/**
 * Makes the loggers whose messages the embedding developer sees.
 */
public final class PublicLoggerFactory {

	private PublicLoggerFactory() {
	}

	public static PublicLogger getLogger(Class<?> type) {
		return new PublicLogger(LoggerFactory.getLogger(type));
	}
}
