package com.calbeto.pdk.controls.api;

/**
 * Manages on-screen playback controls.
 */
public interface CanManageControls {
	/** Points the controls at the player that is current now. */
	void refresh();

	void show(boolean show);
}
