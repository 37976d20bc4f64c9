/*
 * Sets out what every engine offers: configuration (ids, scaling, runtime, native controls),
 * loading from media files or a URI at a start position, playback controls, state queries,
 * capability checks and listeners keyed by event name. Setters that check their input declare
 * InvalidParameterException, and only setFullScreen declares FullScreenNotSupportedException.
 */
package com.calbeto.videoengine.api.shared;

import com.calbeto.communication.event.EventHandler;
import com.calbeto.communication.exception.InvalidParameterException;
import com.calbeto.videoengine.api.shared.data.MediaFile;
import com.calbeto.videoengine.api.shared.event.VideoEngineEvent;
import com.calbeto.videoengine.api.shared.exception.FullScreenNotSupportedException;

import java.net.URI;

/**
 * A video engine: loads and plays media and reports events by name ("OnMediaStart", "OnMediaEnd",
 * "PlaybackErrorEvent"). Times are in milliseconds.
 */
public interface VideoEngineShared {

	/**
	 * NATIVE is the only runtime declared, so getRuntimes and getRuntime can return no other
	 * value.
	 */
	enum RUNTIME {
		NATIVE
	}

	enum VIDEO_SCALING_METHOD {
		FIT, FILL
	}

	void setParentElementId(String id) throws InvalidParameterException;

	void setId(String id) throws InvalidParameterException;

	String getId();

	VIDEO_SCALING_METHOD getVideoScalingMethod();

	void setVideoScalingMethod(VIDEO_SCALING_METHOD method) throws InvalidParameterException;

	boolean getExpandVideo();

	void setExpandVideo(boolean expand);

	boolean getUseNativeControls();

	void setUseNativeControls(boolean use);

	RUNTIME[] getRuntimes();

	RUNTIME getRuntime();

	void setRuntime(RUNTIME runtime) throws InvalidParameterException;

	void setCustomValues(Object values);

	void load(MediaFile[] mediaFiles, int startPosition) throws InvalidParameterException;

	void load(MediaFile mediaFile, int startPosition) throws InvalidParameterException;

	void load(URI uri, int startPosition) throws InvalidParameterException;

	/**
	 * The is...Supported queries let a caller check a capability before calling seek, mute,
	 * setVolume or setFullScreen.
	 */
	boolean isSeekSupported();

	void end();

	void unload();

	void show(boolean show);

	void seek(int position);

	void frameForward();

	void pause(boolean pause);

	void mute(boolean mute);

	void setVolume(double volume) throws InvalidParameterException;

	double getVolume();

	void setBitrateRange(int min, int max) throws InvalidParameterException;

	int getCurrentTime();

	int getTotalTime();

	boolean isPaused();

	boolean isFullScreen();

	/**
	 * isFullScreenSupported can be checked first to avoid the declared exception.
	 */
	void setFullScreen(boolean fullScreen) throws FullScreenNotSupportedException;

	boolean isMuted();

	double getPercentLoaded();

	boolean isShowing();

	boolean isLoaded();

	boolean isMuteSupported();

	boolean isSetVolumeSupported();

	boolean isFullScreenSupported();

	boolean isUseNativeControls();

	void setPoster(String url);

	/**
	 * eventName is a plain string that the compiler cannot check; the declared exception lets an
	 * implementation refuse a name or handler it does not accept.
	 */
	void addEventListener(String eventName, EventHandler<VideoEngineEvent> handler) throws InvalidParameterException;

	void removeEventListener(String eventName, EventHandler<VideoEngineEvent> handler);
}
