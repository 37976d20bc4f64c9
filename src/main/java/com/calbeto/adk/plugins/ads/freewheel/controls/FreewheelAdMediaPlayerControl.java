package com.calbeto.adk.plugins.ads.freewheel.controls;

import com.calbeto.pdk.ads.api.AdMediaPlayerControl;

import tv.freewheel.ad.interfaces.ISlot;

/**
 * The control while a FreeWheel slot plays: it plays while a slot is set. An ad can be neither
 * paused nor sought.
 */
public class FreewheelAdMediaPlayerControl implements AdMediaPlayerControl {
	private volatile ISlot currentSlot;

	public void setCurrentSlot(ISlot currentSlot) {
		this.currentSlot = currentSlot;
	}

	@Override
	public void start() {
	}

	@Override
	public void pause() {
	}

	@Override
	public int getDuration() {
		return 0;
	}

	@Override
	public int getCurrentPosition() {
		return 0;
	}

	@Override
	public void seekTo(int pos) {
	}

	@Override
	public boolean isPlaying() {
		return currentSlot != null;
	}

	@Override
	public int getBufferPercentage() {
		return 0;
	}

	@Override
	public boolean canPause() {
		return false;
	}

	@Override
	public boolean canSeekBackward() {
		return false;
	}

	@Override
	public boolean canSeekForward() {
		return false;
	}

	@Override
	public int getAudioSessionId() {
		return 0;
	}
}
