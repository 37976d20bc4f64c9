package com.calbeto.adk.videokernel.api;

import android.view.View;
import android.widget.MediaController;

import com.calbeto.pdk.playback.api.CanLoadMedia;
import com.calbeto.pdk.playback.api.HasPlaybackStatusHandler;
import com.calbeto.pdk.player.control.api.HasMediaPlayerControl;

import java.net.URI;

/**
 * A video kernel: loads media into its view, is controlled as a media player and reports the
 * playback status.
 */
public interface VideoImplementation extends HasMediaPlayerControl, CanLoadMedia, HasVideoImplementationView {
	void loadMedia(URI mediaURI);

	void loadMedia(URI mediaURI, int offset);

	void unload();

	MediaController.MediaPlayerControl asMediaPlayerControl();

	HasPlaybackStatusHandler asPlaybackStatusHandler();

	View getView();
}
