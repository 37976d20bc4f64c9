package com.calbeto.pdk.state.impl.shared.ads;

import com.calbeto.event.HasValueChangeHandlers;
import com.calbeto.pdk.smil.api.shared.data.Playlist;
import com.calbeto.pdk.state.api.event.AdGroupFinish;

/**
 * Plays the ads of a playlist around its chapters and at its end.
 */
public interface AdController {
	boolean hasAds(int chapterSmilIndex);

	void onPlay(Playlist playlist);

	void onChapterChange(int chapterSmilIndex);

	void onFinish();

	HasValueChangeHandlers<AdGroupFinish> getAdGroupFinishHandler();
}
