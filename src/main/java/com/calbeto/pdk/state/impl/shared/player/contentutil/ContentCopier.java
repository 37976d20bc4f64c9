package com.calbeto.pdk.state.impl.shared.player.contentutil;

import com.calbeto.pdk.smil.api.shared.data.BaseClip;
import com.calbeto.pdk.smil.api.shared.data.Playlist;

/**
 * Copies a playlist with copies of its clips, so changes to one do not reach the other.
 */
public class ContentCopier {
	public Playlist copyPlaylist(Playlist playlist) {
		Playlist copy = new Playlist();
		for (BaseClip baseClip : playlist.getBaseClips()) {
			copy.getBaseClips().add(new BaseClip(baseClip));
		}
		return copy;
	}
}
