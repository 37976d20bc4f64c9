package com.calbeto.adk;

import com.calbeto.pdk.error.api.PlayerException;

/**
 * A player exception as the Player's error listeners see it, with the Player it came from.
 */
public class PlayerError {
	private final PlayerException playerException;
	private final Player player;

	public PlayerError(PlayerException playerException, Player player) {
		this.playerException = playerException;
		this.player = player;
	}

	public int getPlayerErrorType() {
		return playerException.getWhat();
	}

	public int getPlayerExtraCode() {
		return playerException.getExtra();
	}

	/** The failure's text, or null when there is none (a media player error has only codes). */
	public String getMessage() {
		return playerException.getMessage();
	}

	public Player getPlayer() {
		return player;
	}
}
