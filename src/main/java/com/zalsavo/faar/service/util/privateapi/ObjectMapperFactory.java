package com.zalsavo.faar.service.util.privateapi;

import com.zalsavo.faar.json.JsonMapper;

/**
 * Makes the mapper that reads the server's error bodies.
 */
public final class ObjectMapperFactory {

	private ObjectMapperFactory() {
	}

	public static JsonMapper createWrapper() {
		return new JsonMapper();
	}
}
