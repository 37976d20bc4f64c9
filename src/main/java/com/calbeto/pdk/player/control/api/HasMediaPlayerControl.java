package com.calbeto.pdk.player.control.api;

import android.widget.MediaController;

/**
 * Something that can be controlled as a MediaController's player.
 */
public interface HasMediaPlayerControl {
	MediaController.MediaPlayerControl asMediaPlayerControl();
}
