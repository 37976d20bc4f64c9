/*
 * Wraps an ad plugin's failure, keeping the cause.
 */
package com.calbeto.pdk.ads.api;

/**
 * An ad plugin's failure.
 */
public class AdErrorException extends Exception {
	private static final long serialVersionUID = 1L;

	public AdErrorException(Throwable cause) {
		super(cause);
	}
}
