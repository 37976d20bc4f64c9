package com.calbeto.videoengine.api.shared.exception;

/**
 * The engine cannot play full screen.
 */
public class FullScreenNotSupportedException extends Exception {
	private static final long serialVersionUID = 1L;
}
