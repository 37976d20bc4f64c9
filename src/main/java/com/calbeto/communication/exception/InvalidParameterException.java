package com.calbeto.communication.exception;

/**
 * Thrown when a call gets a parameter it cannot use.
 */
public class InvalidParameterException extends Exception {
	private static final long serialVersionUID = 1L;

	public InvalidParameterException(String message) {
		super(message);
	}
}
