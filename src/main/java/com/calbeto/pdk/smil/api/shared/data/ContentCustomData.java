package com.calbeto.pdk.smil.api.shared.data;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

/**
 * A clip's named values (the SMIL's params).
 */
public class ContentCustomData {
	private final Map<String, String> map = new HashMap<String, String>();

	public Map<String, String> getMap() {
		return map;
	}

	/** The value for the key, or null; URL-decoded when asked. */
	public String getValue(String key, boolean urlDecode) {
		String value = map.get(key);
		if (urlDecode && value != null) {
			try {
				value = URLDecoder.decode(value, "UTF-8");
			} catch (UnsupportedEncodingException e) {
				throw new IllegalStateException(e);
			}
		}
		return value;
	}
}
