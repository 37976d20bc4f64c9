package com.calbeto.pdk.state.api;

/**
 * Shows and hides the content player (hidden while ads play).
 */
public interface CanShowPlayer {
	void show();

	void hide();
}
