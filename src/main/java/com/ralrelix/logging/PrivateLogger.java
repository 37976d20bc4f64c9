package com.ralrelix.logging;

import org.slf4j.Logger;

/**
 * The SDK's internal debug output.
 */
public class PrivateLogger {

	private final Logger log;

	PrivateLogger(Logger log) {
		this.log = log;
	}

	public void debug(String message) {
		log.debug(message);
	}
}
