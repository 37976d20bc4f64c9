package com.calbeto.adk.player.controls;

import com.calbeto.pdk.controls.api.CanManageControls;
import com.calbeto.pdk.controls.api.HasControls;

/**
 * Controls for a video kernel that brings its own: nothing to refresh or show.
 */
public class HasControlsNoOp implements HasControls, CanManageControls {
	@Override
	public CanManageControls asCanManageControls() {
		return this;
	}

	@Override
	public void refresh() {
	}

	@Override
	public void show(boolean show) {
	}
}
