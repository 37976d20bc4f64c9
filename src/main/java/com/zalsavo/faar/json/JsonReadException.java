package com.zalsavo.faar.json;

/**
 * JSON that cannot be mapped to the type asked for.
 */
public class JsonReadException extends Exception {

	public JsonReadException(Throwable cause) {
		super(cause.getMessage(), cause);
	}
}
