package com.calbeto.pdk.state.impl.shared.ads;

import com.calbeto.pdk.smil.api.shared.data.BaseClip;
import com.calbeto.pdk.smil.api.shared.data.Clip;

import java.util.List;

/**
 * The ad group being played: which ad clips it holds and which one is current.
 */
public interface AdControllerState {
	boolean isActive();

	/** The next ad clip of the group, which becomes current; null (and inactive) when none is left. */
	Clip getAndIncrementNextAdClip();

	Clip getCurrentAdClip();

	boolean hasAds(int chapterSmilIndex);

	void init(List<BaseClip> baseClips);

	void loadAdClipsPrior(int chapterSmilIndex);

	void loadAdClipsPost();

	void exitAdPlayback();
}
