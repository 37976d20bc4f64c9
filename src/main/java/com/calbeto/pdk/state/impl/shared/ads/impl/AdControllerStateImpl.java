package com.calbeto.pdk.state.impl.shared.ads.impl;

import com.calbeto.pdk.smil.api.shared.data.BaseClip;
import com.calbeto.pdk.smil.api.shared.data.Clip;
import com.calbeto.pdk.state.impl.shared.ads.AdControllerState;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the ad group loaded from the clip cache: the ads before a chapter or after the last one.
 * It is active from the load until its clips are used up or playback leaves the group.
 */
class AdControllerStateImpl implements AdControllerState {
	private final AdClipCache adClipCache;
	private List<Clip> group = new ArrayList<Clip>();
	private int next;
	private Clip current;
	private boolean active;

	AdControllerStateImpl(AdClipCache adClipCache) {
		this.adClipCache = adClipCache;
	}

	@Override
	public boolean isActive() {
		return active;
	}

	@Override
	public Clip getAndIncrementNextAdClip() {
		current = next < group.size() ? group.get(next++) : null;
		active = current != null;
		return current;
	}

	@Override
	public Clip getCurrentAdClip() {
		return current;
	}

	@Override
	public boolean hasAds(int chapterSmilIndex) {
		return !adClipCache.findPreChAdClips(chapterSmilIndex).isEmpty();
	}

	@Override
	public void init(List<BaseClip> baseClips) {
		adClipCache.saveAdIndexToClipMap(baseClips);
		exitAdPlayback();
	}

	@Override
	public void loadAdClipsPrior(int chapterSmilIndex) {
		load(adClipCache.findPreChAdClips(chapterSmilIndex));
	}

	@Override
	public void loadAdClipsPost() {
		load(adClipCache.findPostChAdClips());
	}

	private void load(List<Clip> clips) {
		group = clips;
		next = 0;
		current = null;
		active = true;
	}

	@Override
	public void exitAdPlayback() {
		group = new ArrayList<Clip>();
		next = 0;
		current = null;
		active = false;
	}
}
