package com.calbeto.pdk.error.api;

/**
 * A player failure with its type (the media player's "what" code, 0 for a failure that is not the
 * media player's) and extra code.
 */
public class PlayerException extends Exception {
	private static final long serialVersionUID = 1L;
	private final int what;
	private final int extra;

	public PlayerException(Throwable cause, int what, int extra) {
		super(cause);
		this.what = what;
		this.extra = extra;
	}

	public PlayerException(int what, int extra) {
		this.what = what;
		this.extra = extra;
	}

	public int getWhat() {
		return what;
	}

	public int getExtra() {
		return extra;
	}
}
