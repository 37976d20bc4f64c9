package com.calbeto.util;

import java.util.ArrayList;
import java.util.List;

/**
 * List helpers.
 */
public final class ListUtil {

	private ListUtil() {
	}

	/** A shallow copy, so the original may change while the copy is walked. */
	public static <T> List<T> copy(List<T> list) {
		return new ArrayList<T>(list);
	}
}
