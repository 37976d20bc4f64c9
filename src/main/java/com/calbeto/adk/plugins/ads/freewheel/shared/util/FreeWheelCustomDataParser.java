/*
 * Splits the string on '&', splits each pair at its first '=', decodes both halves and adds them
 * as key-values.
 */
package com.calbeto.adk.plugins.ads.freewheel.shared.util;

import com.calbeto.adk.plugins.ads.freewheel.configuration.proxy.FreewheelConfigurationProxy;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

/**
 * Reads URL-encoded key-values, "k=v&k2=v2", into the request's key-values.
 */
public class FreeWheelCustomDataParser {
	private final FreewheelConfigurationProxy configurationProxy;

	public FreeWheelCustomDataParser(FreewheelConfigurationProxy configurationProxy) {
		this.configurationProxy = configurationProxy;
	}

	public void parse(String keyValues) throws UnsupportedEncodingException {
		// A null string throws a NullPointerException; split drops trailing empty pieces but keeps
		// leading and middle ones, so the check below is still needed.
		for (String pair : keyValues.split("&")) {
			if (pair.isEmpty()) {
				continue;
			}
			int equals = pair.indexOf('=');
			String key = equals < 0 ? pair : pair.substring(0, equals);
			// For example, "b" gives key "b" with an empty value, and "c=x%20y=z" gives key "c"
			// with value "x y=z".
			String value = equals < 0 ? "" : pair.substring(equals + 1);
			// A malformed escape makes URLDecoder throw IllegalArgumentException, and the pairs
			// before it stay added.
			configurationProxy.addKeyValue(URLDecoder.decode(key, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
		}
	}
}
