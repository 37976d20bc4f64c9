package com.calbeto.pdk.playback.api.data;

/**
 * A media player error: its "what" code and extra code.
 */
public class PlaybackError {
	private final int errorCode;
	private final int extraCode;

	public PlaybackError(int errorCode, int extraCode) {
		this.errorCode = errorCode;
		this.extraCode = extraCode;
	}

	public int getErrorCode() {
		return errorCode;
	}

	public int getExtraCode() {
		return extraCode;
	}
}
