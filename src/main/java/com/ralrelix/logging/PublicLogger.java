package com.ralrelix.logging;

import org.slf4j.Logger;

/**
 * Messages meant for the developer who embeds the SDK.
 */
public class PublicLogger {

	private final Logger log;

	PublicLogger(Logger log) {
		this.log = log;
	}

	public void info(String message) {
		log.info(message);
	}

	public void error(String message) {
		log.error(message);
	}

	public void error(String message, Throwable throwable) {
		log.error(message, throwable);
	}
}
