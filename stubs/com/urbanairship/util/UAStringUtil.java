/*
 * Stand-in for Urban Airship's UAStringUtil (UA Android SDK, served by no registry).
 */
package com.urbanairship.util;

public abstract class UAStringUtil {

	/** True for null or "". */
	public static boolean isEmpty(String value) {
		return value == null || value.length() == 0;
	}
}
