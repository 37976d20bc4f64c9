package com.calbeto.pdk.ads.api;

import android.widget.MediaController;

/**
 * An ad player's control; start() plays the pod that was preloaded.
 */
public interface AdMediaPlayerControl extends MediaController.MediaPlayerControl {
	void start();
}
