package com.calbeto.adk.videokernel.impl.android;

import android.widget.MediaController;

/**
 * A control with nothing behind it: every value is zero or false and every call does nothing.
 */
public class ZeroedMediaPlayerControlImpl implements MediaController.MediaPlayerControl {
	public void start() {
	}

	public void pause() {
	}

	public int getDuration() {
		return 0;
	}

	public int getCurrentPosition() {
		return 0;
	}

	public void seekTo(int pos) {
	}

	public boolean isPlaying() {
		return false;
	}

	public int getBufferPercentage() {
		return 0;
	}

	public boolean canPause() {
		return false;
	}

	public boolean canSeekBackward() {
		return false;
	}

	public boolean canSeekForward() {
		return false;
	}

	public int getAudioSessionId() {
		return 0;
	}
}
