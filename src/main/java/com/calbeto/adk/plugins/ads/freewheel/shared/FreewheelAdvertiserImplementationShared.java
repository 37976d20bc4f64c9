/*
 * Gives FreeWheel advertisers a shared base that reports every pod as preloaded and, in
 * prepareAds, builds a PlaylistAdUtil over the playlist for subclasses.
 */
package com.calbeto.adk.plugins.ads.freewheel.shared;

import com.calbeto.adk.plugins.ads.freewheel.shared.util.PlaylistAdUtil;
import com.calbeto.pdk.ads.impl.core.AdvertiserImplementationAbstract;
import com.calbeto.pdk.smil.api.shared.data.Clip;
import com.calbeto.pdk.smil.api.shared.data.Playlist;

public class FreewheelAdvertiserImplementationShared extends AdvertiserImplementationAbstract {

	/**
	 * Stays null until prepareAds runs, and each call replaces it.
	 */
	protected PlaylistAdUtil adUtil;

	@Override
	public boolean preloadPod(Clip clip) {
		return true;
	}

    @Override
    public void prepareAds(Playlist playlist) {
        adUtil = new PlaylistAdUtil(playlist);
    }
}
