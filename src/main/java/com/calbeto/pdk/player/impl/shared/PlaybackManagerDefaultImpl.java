package com.calbeto.pdk.player.impl.shared;

import com.calbeto.pdk.player.api.shared.PlaybackManager;

/**
 * The playback manager; the playback player does the work.
 */
public class PlaybackManagerDefaultImpl implements PlaybackManager {
}
