/*
 * Adapts an Android playback stack to the VideoEngineShared interface. Loading and unloading go to
 * a CanLoadMedia. Seeking, pausing, resuming and time queries go to an injected media player
 * control. Listener registration turns playback status changes into VideoEngineEvent objects. Each
 * added listener's HandlerRegistration is kept in a map under a key built from the event name and
 * the handler's hash code, so removeEventListener must be called with the same name and handler to
 * detach it.
 */
package com.calbeto.adk.player.impl;

import android.widget.MediaController;

import com.calbeto.communication.event.EventHandler;
import com.calbeto.communication.exception.InvalidParameterException;
import com.calbeto.event.HandlerRegistration;
import com.calbeto.event.ValueChangeEvent;
import com.calbeto.event.ValueChangeHandler;
import com.calbeto.pdk.playback.api.CanLoadMedia;
import com.calbeto.pdk.playback.api.HasPlaybackStatusHandler;
import com.calbeto.pdk.playback.api.data.PlaybackCompletion;
import com.calbeto.pdk.playback.api.data.PlaybackError;
import com.calbeto.pdk.playback.api.data.PlaybackPrepared;
import com.calbeto.pdk.player.control.api.HasMediaPlayerControl;
import com.calbeto.videoengine.api.shared.VideoEngineShared;
import com.calbeto.videoengine.api.shared.data.MediaFile;
import com.calbeto.videoengine.api.shared.event.MediaLoadingEvent;
import com.calbeto.videoengine.api.shared.event.MediaPlayingEvent;
import com.calbeto.videoengine.api.shared.event.PlaybackErrorEvent;
import com.calbeto.videoengine.api.shared.event.VideoEngineEvent;
import com.calbeto.videoengine.api.shared.exception.FullScreenNotSupportedException;

import java.net.URI;
import java.util.HashMap;
import java.util.Map;

import javax.inject.Inject;
import javax.inject.Named;

public class VideoEngineAndroidImpl implements VideoEngineShared, HasMediaPlayerControl {

  /**
   * Loader that load(URI) and unload() delegate to; it receives the URI and start position
   * unchanged.
   */
  private final CanLoadMedia canLoadMedia;
  /**
   * Player control injected under the name videoKernelMediaPlayerControl. Every seek, pause,
   * resume and time query goes through its asMediaPlayerControl() view, including the reads made
   * inside completion listeners.
   */
  private final HasMediaPlayerControl hasMediaPlayerControl;
  /**
   * Source of the error, prepared and completion value-change handlers that addEventListener
   * subscribes to.
   */
  private final HasPlaybackStatusHandler hasPlaybackStatusHandler;
  /**
   * Maps keys from getRegistrationMapKey, such as "OnMediaEnd:12345", to the registration returned
   * when the listener was subscribed, so removeEventListener can detach it later.
   */
  private final Map<String, HandlerRegistration> handlerRegistrationMap = new HashMap<>();

  /**
   * @param canLoadMedia                 {@link com.calbeto.pdk.playback.api.CanLoadMedia}
   * @param hasPlaybackStatusHandler     {@link com.calbeto.pdk.playback.api.HasPlaybackStatusHandler}
   * @param hasMediaPlayerControl {@link com.calbeto.pdk.player.control.api.HasMediaPlayerControl}
   */
  @Inject
  public VideoEngineAndroidImpl(final CanLoadMedia canLoadMedia,
                                @Named("videoKernelMediaPlayerControl") final HasMediaPlayerControl hasMediaPlayerControl,
                                final HasPlaybackStatusHandler hasPlaybackStatusHandler) {
    this.canLoadMedia = canLoadMedia;
    this.hasMediaPlayerControl = hasMediaPlayerControl;
    this.hasPlaybackStatusHandler = hasPlaybackStatusHandler;
  }

  @Override
  public void setParentElementId(final String id) throws InvalidParameterException {
    // no-op
  }

  @Override
  public void setId(final String id) throws InvalidParameterException {
    // no-op
  }

  @Override
  public String getId() {
    return null;
  }

  @Override
  public VIDEO_SCALING_METHOD getVideoScalingMethod() {
    return null;
  }

  @Override
  public void setVideoScalingMethod(final VIDEO_SCALING_METHOD method) throws InvalidParameterException {
    // no-op
  }

  @Override
  public boolean getExpandVideo() {
    return false;
  }

  @Override
  public void setExpandVideo(final boolean expand) {
    // no-op
  }

  @Override
  public boolean getUseNativeControls() {
    return false;
  }

  @Override
  public void setUseNativeControls(final boolean use) {
    // no-op
  }

  @Override
  public RUNTIME[] getRuntimes() {
    return new RUNTIME[0];
  }

  @Override
  public RUNTIME getRuntime() {
    return null;
  }

  @Override
  public void setRuntime(final RUNTIME runtime) throws InvalidParameterException {
    // no-op
  }

  @Override
  public void setCustomValues(final Object values) {
    // no-op
  }

  @Override
  public void load(final MediaFile[] mediaFiles, final int startPosition) throws InvalidParameterException {
    // no-op
  }

  @Override
  public void load(final MediaFile mediaFile, final int startPosition) throws InvalidParameterException {
    // no-op
  }

  @Override
  public void load(final URI uri, final int startPosition) throws InvalidParameterException {
    // Releases whatever the loader currently holds before asking it to load the new URI, so each
    // load starts from an unloaded state.
    unload();
    canLoadMedia.loadMedia(uri, startPosition);
  }

  @Override
  public boolean isSeekSupported() {
    return false;
  }

  @Override
  public void end() {
    // no-op
  }

  @Override
  public void unload() {
    canLoadMedia.unload();
  }

  @Override
  public void show(final boolean show) {
    // no-op
  }

  @Override
  public void seek(final int position) {
    // The position is passed straight to seekTo without range checks; MediaPlayerControl uses
    // milliseconds, the same unit getCurrentTime and getTotalTime report.
    hasMediaPlayerControl.asMediaPlayerControl().seekTo(position);
  }

  @Override
  public void frameForward() {
    // no-op
  }

  @Override
  public void pause(final boolean pause) {
    // true pauses the player control; false calls start(), which begins or resumes playback.
    if (pause) {
      hasMediaPlayerControl.asMediaPlayerControl().pause();
    } else {
      hasMediaPlayerControl.asMediaPlayerControl().start();
    }
  }

  @Override
  public void mute(final boolean mute) {
    // no-op
  }

  @Override
  public void setVolume(final double volume) throws InvalidParameterException {
    // no-op
  }

  @Override
  public double getVolume() {
    return 0;
  }

  @Override
  public void setBitrateRange(final int min, final int max) throws InvalidParameterException {
    // no-op
  }

  @Override
  public int getCurrentTime() {
    return hasMediaPlayerControl.asMediaPlayerControl().getCurrentPosition();
  }

  @Override
  public int getTotalTime() {
    return hasMediaPlayerControl.asMediaPlayerControl().getDuration();
  }

  @Override
  public boolean isPaused() {
    return false;
  }

  @Override
  public boolean isFullScreen() {
    return false;
  }

  @Override
  public void setFullScreen(final boolean fullScreen) throws FullScreenNotSupportedException {
    // no-op
  }

  @Override
  public boolean isMuted() {
    return false;
  }

  @Override
  public double getPercentLoaded() {
    return 0;
  }

  @Override
  public boolean isShowing() {
    return false;
  }

  @Override
  public boolean isLoaded() {
    return false;
  }

  @Override
  public boolean isMuteSupported() {
    return false;
  }

  @Override
  public boolean isSetVolumeSupported() {
    return false;
  }

  @Override
  public boolean isFullScreenSupported() {
    return false;
  }

  @Override
  public boolean isUseNativeControls() {
    return false;
  }

  @Override
  public void setPoster(final String url) {
    // no-op
  }

  @Override
  public void addEventListener(final String eventName, final EventHandler<VideoEngineEvent> videoEngineEventEventHandler) throws InvalidParameterException {
    // Both arguments are checked before any subscription, so a null name or handler throws and
    // nothing is registered. An event name other than the three matched below passes this check,
    // subscribes to nothing and returns silently.
    if (eventName == null || videoEngineEventEventHandler == null) {
      throw new InvalidParameterException("incorrect video engine event listener parameters");
    }

    // error
    if ("PlaybackErrorEvent".equals(eventName)) {

      // Each playback error becomes a PlaybackErrorEvent: the error code becomes the error id and
      // the extra code is stored as text, e.g. an extra code of 7 becomes the details string "7".
      final HandlerRegistration handlerRegistration =
        hasPlaybackStatusHandler
          .getOnErrorHandler()
          .addValueChangeHandler(new ValueChangeHandler<PlaybackError>() {
          @Override
          public void onValueChange(final ValueChangeEvent<PlaybackError> playbackErrorValueChangeEvent) {
            final PlaybackErrorEvent playbackErrorEvent = new PlaybackErrorEvent();
            playbackErrorEvent.setErrorId(playbackErrorValueChangeEvent.getValue().getErrorCode());
            playbackErrorEvent.setDetails(String.valueOf(playbackErrorValueChangeEvent.getValue().getExtraCode()));
            videoEngineEventEventHandler.onEvent(playbackErrorEvent);
          }
        });
      handlerRegistrationMap.put(getRegistrationMapKey(eventName, videoEngineEventEventHandler), handlerRegistration);
    }

    // prepared
    if ("OnMediaStart".equals(eventName)) {
      // OnMediaStart is fed by the prepared signal, not by playback starting; each prepared
      // notification yields a MediaLoadingEvent reporting 100 percent loaded.
      final HandlerRegistration handlerRegistration =
        hasPlaybackStatusHandler
          .getOnPreparedHandler()
          .addValueChangeHandler(new ValueChangeHandler<PlaybackPrepared>() {
          @Override
          public void onValueChange(final ValueChangeEvent<PlaybackPrepared> playbackPreparedValueChangeEvent) {
            final MediaLoadingEvent mediaLoadingEvent = new MediaLoadingEvent();
            mediaLoadingEvent.setPercentLoaded(100);
            videoEngineEventEventHandler.onEvent(mediaLoadingEvent);
          }
        });
      handlerRegistrationMap.put(getRegistrationMapKey(eventName, videoEngineEventEventHandler), handlerRegistration);
    }

    // completion
    if ("OnMediaEnd".equals(eventName)) {
      // OnMediaEnd is fed by the completion signal. It reports a MediaPlayingEvent whose current
      // time and duration are read from the player control at the moment completion fires.
      final HandlerRegistration handlerRegistration =
        hasPlaybackStatusHandler
          .getOnCompletionHandler()
          .addValueChangeHandler(new ValueChangeHandler<PlaybackCompletion>() {

          @Override
          public void onValueChange(final ValueChangeEvent<PlaybackCompletion> playbackCompletionValueChangeEvent) {
            final MediaPlayingEvent mediaPlayingEvent = new MediaPlayingEvent();
            mediaPlayingEvent.setCurrentTime(hasMediaPlayerControl.asMediaPlayerControl().getCurrentPosition());
            mediaPlayingEvent.setDuration(hasMediaPlayerControl.asMediaPlayerControl().getDuration());
            videoEngineEventEventHandler.onEvent(mediaPlayingEvent);
          }
        });
      handlerRegistrationMap.put(getRegistrationMapKey(eventName, videoEngineEventEventHandler), handlerRegistration);
    }
  }

  @Override
  public void removeEventListener(final String eventName, final EventHandler<VideoEngineEvent> videoEngineEventEventHandler) {
    // A null or empty event name or a null handler makes the key helper throw; the exception is
    // swallowed below, so such calls just return.
    try {
      // The key is rebuilt from the same inputs as in addEventListener, so only a call with the
      // same event name and a handler with the same hash code finds the registration.
      final String regID = getRegistrationMapKey(eventName, videoEngineEventEventHandler);
      if (handlerRegistrationMap.containsKey(regID)) {
        // Removing the entry from the map and calling removeHandler detaches the listener from the
        // status handler and forgets it, so a second removal finds nothing and does nothing.
        handlerRegistrationMap.remove(regID).removeHandler();
      }
    } catch (InvalidParameterException e) {
      // failed to remove this event listener
    }
  }

  @Override
  public MediaController.MediaPlayerControl asMediaPlayerControl() {
    // Exposes the injected player control directly, so callers act on the same object that seek
    // and pause use.
    return hasMediaPlayerControl.asMediaPlayerControl();
  }

  /**
   * Private helper to get a key to use as a registration handler map key.
   * @param eventName string name of the event
   * @param videoEngineEventEventHandler the actual handler
   * @return key with combination of event name and handler hash code
   * @throws InvalidParameterException
   */
  private static String getRegistrationMapKey(final String eventName, final EventHandler<VideoEngineEvent> videoEngineEventEventHandler) throws InvalidParameterException {
    // Empty names are rejected here although addEventListener checks only for null; an empty name
    // there matches no event and registers nothing.
    if (eventName == null || eventName.isEmpty()) {
      throw new InvalidParameterException("event name is null");
    }
    if (videoEngineEventEventHandler == null) {
      throw new InvalidParameterException("video engine event handler is null");
    }
    // Example: the name "PlaybackErrorEvent" and a handler whose hashCode is 42 give
    // "PlaybackErrorEvent:42".
    return eventName + ":" + videoEngineEventEventHandler.hashCode();
  }
}
