package com.calbeto.pdk.state.impl.android;

import com.calbeto.adk.videokernel.impl.android.ZeroedMediaPlayerControlImpl;
import com.calbeto.pdk.player.control.api.HasMediaPlayerControl;

/**
 * The control while nothing plays: every call does nothing and every value is zero.
 */
public class StandbyMediaPlayerControl extends ZeroedMediaPlayerControlImpl implements HasMediaPlayerControl {
	@Override
	public StandbyMediaPlayerControl asMediaPlayerControl() {
		return this;
	}
}
