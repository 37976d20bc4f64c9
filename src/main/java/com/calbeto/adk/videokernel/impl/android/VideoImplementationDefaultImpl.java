/*
 * Adapts Android's VideoView into the player's VideoImplementation. MediaPlayer prepared, error
 * and completion callbacks are re-fired as events on its own playback status handler, and the view
 * itself serves as the View and the MediaPlayerControl. loadMedia stores an optional start offset,
 * which onPrepared applies by seeking, and starts a background playback failure detector for each
 * load. A MediaController is built whenever the view attaches to a window, first bound to a zeroed
 * control. Later, CanManageControls.refresh rebinds it on the main thread to whatever control the
 * player state currently exposes.
 */
package com.calbeto.adk.videokernel.impl.android;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.widget.MediaController;
import android.widget.VideoView;

import com.calbeto.adk.videokernel.api.VideoImplementation;
import com.calbeto.adk.videokernel.impl.core.HasPlaybackStatusHandlerDefaultImpl;
import com.calbeto.event.ValueChangeEvent;
import com.calbeto.pdk.controls.api.CanManageControls;
import com.calbeto.pdk.controls.api.HasControls;
import com.calbeto.pdk.playback.api.HasPlaybackStatusHandler;
import com.calbeto.pdk.playback.api.data.PlaybackCompletion;
import com.calbeto.pdk.playback.api.data.PlaybackError;
import com.calbeto.pdk.playback.api.data.PlaybackPrepared;
import com.calbeto.pdk.player.control.api.HasMediaPlayerControl;
import com.calbeto.util.log.debug.Debug;

import java.net.URI;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.FutureTask;

public class VideoImplementationDefaultImpl extends VideoView implements VideoImplementation, HasControls {
	
	/**
	 * Wraps the PlayerState's MPC so that whenever the PlayerState's MPC gets replaced,
	 * new calls to the MediaPlaybackController will be forwarded to the new instance.
	 * 
	 */
	private class CanManageControlsDefaultImpl implements CanManageControls {
		@Override
		public void refresh() {
			// MediaController is a view, so rebinding is posted to the main looper, which lets
			// refresh be called from any thread.
			new Handler(getContext().getMainLooper()).post(new Runnable() {
				public void run() {
					// Reads the player state's control at each refresh, so the controller follows
					// whichever instance it currently returns.
					mediaController.setMediaPlayer(playerStateMediaPlayerControl.asMediaPlayerControl());
					mediaController.invalidate();
				}
			});			
		}

		@Override
		public void show(boolean show) {
			// Needs the view attached first, because mediaController is only assigned in
			// onAttachedToWindow.
			if (show) {
				mediaController.show();
			} else {
				mediaController.hide();
			}
		}
	}

	private MediaController mediaController;
	
	private final HasPlaybackStatusHandler hasPlaybackStatusHandler = new HasPlaybackStatusHandlerDefaultImpl();
	/**
	 * -1 means no pending start offset, and seekTo resets it to -1 so a later prepare does not
	 * jump back.
	 */
	private int loadMediaOffset = -1;
	private final CanManageControls canManageControls = new CanManageControlsDefaultImpl();
	private final HasMediaPlayerControl playerStateMediaPlayerControl;

	public VideoImplementationDefaultImpl(Context context, AttributeSet attrs, int defStyle,
			HasMediaPlayerControl playerStateMediaPlayerControl) {
		super(context, attrs, defStyle);
		this.playerStateMediaPlayerControl = playerStateMediaPlayerControl;
		configureHandlers();
	}

	public VideoImplementationDefaultImpl(Context context, AttributeSet attrs,
			HasMediaPlayerControl playerStateMediaPlayerControl) {
		super(context, attrs);
		this.playerStateMediaPlayerControl = playerStateMediaPlayerControl;
		configureHandlers();
	}

	public VideoImplementationDefaultImpl(Context context,
			HasMediaPlayerControl playerStateMediaPlayerControl) {
		super(context);
		this.playerStateMediaPlayerControl = playerStateMediaPlayerControl;
		configureHandlers();
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Every attach creates a new controller, and it shows zeroed values until refresh binds
		// the real control.
		mediaController = new MediaController(getContext()); 
		mediaController.setAnchorView(this);
		mediaController.setMediaPlayer(new ZeroedMediaPlayerControlImpl());
		this.setMediaController(mediaController);
	}

	/**
	 * Attach event listeners to the underlying VideoView so events can be forwarded to
	 * the PlaybackStatusHandler
	 */
	private void configureHandlers() {
		setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			
			@Override
			public void onPrepared(MediaPlayer mp) {
				hasPlaybackStatusHandler.getOnPreparedHandler().fireEvent(new ValueChangeEvent<PlaybackPrepared>(new PlaybackPrepared()));
				// The seek goes through the overridden seekTo, which clears the offset, so it is
				// applied once per load.
				if (loadMediaOffset >= 0) {
					seekTo(loadMediaOffset);
				}
			}
		});
		
		setOnErrorListener(new MediaPlayer.OnErrorListener() {
			@Override
			public boolean onError(MediaPlayer mp, int what, int extra) {
				hasPlaybackStatusHandler.getOnErrorHandler().fireEvent(new ValueChangeEvent<PlaybackError>(new PlaybackError(what, extra)));
				// Returning false leaves the error unhandled, so VideoView's own error handling
				// still runs after the event fires.
				return false;
			}
		});
		
		setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				hasPlaybackStatusHandler.getOnCompletionHandler().fireEvent(new ValueChangeEvent<PlaybackCompletion>(new PlaybackCompletion()));
			}
		});
	}

	@Override
	public void loadMedia(URI mediaURI) {
		// -1 means playback starts from the beginning with no seek after prepare.
		loadMedia(mediaURI, -1);
	}

	@Override
	public void loadMedia(URI mediaURI, int loadMediaOffset) {
		// Runs a playback failure detector in the background while the media loads.
		FutureTask<PlaybackFailureDetectorCallablePayload> playbackFailureDetectorCallablePayloadFutureTask = new FutureTask<PlaybackFailureDetectorCallablePayload>(new PlaybackFailureDetectorCallable(
				10000L, 500, this.hasPlaybackStatusHandler, new PlaybackFailureDetectorCallable.OnFinishExecuter() {
					@Override
					public void onFinish(Runnable runnable) {
						// View.post runs the detector's finishing work on this view's UI thread.
						VideoImplementationDefaultImpl.this.post(runnable);
					}
				}));
		// Each load gets its own single-thread executor, and shutdown lets that thread end after
		// the detector finishes without blocking this call.
		ExecutorService executor = Executors.newFixedThreadPool(1);
		executor.submit(playbackFailureDetectorCallablePayloadFutureTask);
		executor.shutdown();

		// Stored before setVideoURI so onPrepared finds the offset when preparation completes.
		this.loadMediaOffset = loadMediaOffset;
		// The java.net.URI is converted to an Android Uri through its string form.
		setVideoURI(Uri.parse(mediaURI.toString()));
	}

	@Override
	public void unload() {
		stopPlayback();
	}

	@Override
	public MediaController.MediaPlayerControl asMediaPlayerControl() {
		// VideoView already implements MediaPlayerControl, so this view serves as the control.
		return this;
	}

	@Override
	public HasPlaybackStatusHandler asPlaybackStatusHandler() {
		return hasPlaybackStatusHandler;
	}

	@Override
	public View getView() {
		return this;
	}

	@SuppressWarnings("unused")
	private void configureControls()
	{
	}

	@Override 
	public void start() {
		super.start();
		Debug.get().log("VideoImplementationDefaultImpl, start");
	}
	
	@Override 
	public void seekTo(int msec) {
		// Clears the pending offset, so an explicit seek made before prepare finishes overrides
		// the load offset.
		loadMediaOffset = -1;
		super.seekTo(msec);
		Debug.get().log("VideoImplementationDefaultImpl, seekTo: "+msec);
	}
	
	@Override 
	public void pause() {
		super.pause();
		Debug.get().log("VideoImplementationDefaultImpl, pause");
	}

	@Override
	public CanManageControls asCanManageControls() {
		return canManageControls;
	}
	
}
