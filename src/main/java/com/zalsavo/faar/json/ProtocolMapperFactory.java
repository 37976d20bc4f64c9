package com.zalsavo.faar.json;

/**
 * Makes the mapper for the JSON exchanged with the server.
 */
public final class ProtocolMapperFactory {

	private ProtocolMapperFactory() {
	}

	public static JsonMapper create() {
		return new JsonMapper();
	}
}
