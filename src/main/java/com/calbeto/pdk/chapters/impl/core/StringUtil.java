package com.calbeto.pdk.chapters.impl.core;

/**
 * Reads SMIL clock values: "hh:mm:ss.fff", "mm:ss.fff", or a count with the metric h, min, s or ms
 * (no metric means seconds). For example "00:01:02.5", "62.5s" and "62500ms" all give 62500.
 */
public class StringUtil {

	/** The value in milliseconds; throws NumberFormatException for text that is no clock value. */
	public int timeToMillis(String time) {
		String value = time.trim();
		if (value.contains(":")) {
			String[] parts = value.split(":");
			if (parts.length > 3) {
				throw new NumberFormatException("not a clock value: " + time);
			}
			double seconds = 0;
			for (String part : parts) {
				seconds = seconds * 60 + Double.parseDouble(part);
			}
			return (int) Math.round(seconds * 1000);
		}
		double factor = 1000;
		String[] metrics = { "ms", "min", "h", "s" };
		double[] factors = { 1, 60000, 3600000, 1000 };
		for (int i = 0; i < metrics.length; i++) {
			if (value.endsWith(metrics[i])) {
				factor = factors[i];
				value = value.substring(0, value.length() - metrics[i].length());
				break;
			}
		}
		return (int) Math.round(Double.parseDouble(value) * factor);
	}
}
