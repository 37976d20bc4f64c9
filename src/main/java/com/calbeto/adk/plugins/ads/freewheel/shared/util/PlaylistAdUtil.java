package com.calbeto.adk.plugins.ads.freewheel.shared.util;

import com.calbeto.adk.plugins.ads.freewheel.shared.AdInfoBean;
import com.calbeto.pdk.smil.api.shared.data.BaseClip;
import com.calbeto.pdk.smil.api.shared.data.Clip;
import com.calbeto.pdk.smil.api.shared.data.Playlist;

import java.util.List;

/**
 * Places a playlist's ad clips: an ad before the first content clip is a preroll, one after the
 * last a postroll, any other a midroll. Its slot index counts the ads of its type before it.
 */
public class PlaylistAdUtil {
	private final List<BaseClip> clips;
	private int firstContent = -1;
	private int lastContent = -1;

	public PlaylistAdUtil(Playlist playlist) {
		clips = playlist.getBaseClips();
		for (int i = 0; i < clips.size(); i++) {
			if (!clips.get(i).isAd()) {
				lastContent = i;
				if (firstContent < 0) {
					firstContent = i;
				}
			}
		}
	}

	public AdType getAdType(int clipIndex) {
		if (clipIndex < firstContent || firstContent < 0) {
			return AdType.PREROLL;
		}
		return clipIndex > lastContent ? AdType.POSTROLL : AdType.MIDROLL;
	}

	public AdInfoBean createAdInfo(Clip clip) {
		AdType type = getAdType(clip.getClipIndex());
		int slotIndex = 0;
		for (int i = 0; i < clip.getClipIndex(); i++) {
			if (clips.get(i).isAd() && getAdType(i) == type) {
				slotIndex++;
			}
		}
		return new AdInfoBean(clip.getClipIndex(), slotIndex, type);
	}

	public boolean isLastAdInGroup(Clip clip) {
		int next = clip.getClipIndex() + 1;
		return next >= clips.size() || !clips.get(next).isAd();
	}
}
