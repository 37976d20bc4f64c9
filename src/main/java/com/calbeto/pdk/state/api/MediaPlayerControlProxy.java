package com.calbeto.pdk.state.api;

/**
 * Points the player's one media control at the content, the ad or the standby control.
 */
public interface MediaPlayerControlProxy {
	enum PlayerType {
		CONTENT, AD, STANDBY
	}

	void switchPlayerType(PlayerType playerType);
}
