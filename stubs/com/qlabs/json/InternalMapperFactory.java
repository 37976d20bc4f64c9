/*
 * Stand-in for the context SDK's mapper factory for its internal JSON.
 */
package com.qlabs.json;

import com.zalsavo.faar.json.JsonMapper;

public final class InternalMapperFactory {

	private InternalMapperFactory() {
	}

	public static JsonMapper create() {
		return new JsonMapper();
	}
}
