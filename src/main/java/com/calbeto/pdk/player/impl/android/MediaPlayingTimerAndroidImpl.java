/*
 * Android timer that shares one core object between callers and a background loop. Play and pause
 * go straight to the core. A single worker thread posts core updates to the main thread every 250
 * milliseconds until an update reports false. The loop starts in the constructor, and destroy
 * stops the core before shutting down the executor.
 */
package com.calbeto.pdk.player.impl.android;

import android.app.Activity;
import android.view.ViewGroup;

import com.calbeto.event.HasValueChangeHandlers;
import com.calbeto.pdk.player.api.MediaPlayingTimer;
import com.calbeto.pdk.player.api.MediaPlayingTimerStatus;
import com.calbeto.pdk.player.control.api.HasMediaPlayerControl;
import com.calbeto.pdk.player.impl.core.MediaPlayingTimerCore;
import com.calbeto.util.log.debug.Debug;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.FutureTask;

import javax.inject.Inject;
import javax.inject.Named;

public class MediaPlayingTimerAndroidImpl implements MediaPlayingTimer {
	
	private final MediaPlayingTimerCore mediaPlayingTimerCore = new MediaPlayingTimerCore();
	private final ExecutorService executor;

	/**
	 * The view's context must be an Activity, or the cast throws ClassCastException.
	 */
	@Inject
	public MediaPlayingTimerAndroidImpl(@Named("playerView") ViewGroup playerView,
			@Named("playbackMediaPlayerControl") HasMediaPlayerControl hasMediaPlayerControl) {
		//The Activity is used by the callable to get a handler on the main thread.
		Activity activity = (Activity)playerView.getContext();
		Debug.get().log("new MediaPlayingTimerAndroidImpl");
		//Get a FutureTask that wraps a callable that will do our work in a different thread.
		Callable<MediaPlayingTimerCallablePayload> mediaPlayingTimerCallable =
				new MediaPlayingTimerCallable(activity, 250/*ms*/, mediaPlayingTimerCore, hasMediaPlayerControl);
		FutureTask<MediaPlayingTimerCallablePayload> mediaPlayingTimerCallablePayloadFutureTask;
		mediaPlayingTimerCallablePayloadFutureTask = new FutureTask<MediaPlayingTimerCallablePayload>(mediaPlayingTimerCallable);
		//Run the futureTask on a single-thread executor.
		executor = Executors.newFixedThreadPool(1);
		executor.submit(mediaPlayingTimerCallablePayloadFutureTask);
	}

	public void play() {
		mediaPlayingTimerCore.play();
	}

	public void pause() {
		mediaPlayingTimerCore.pause();
	}

	public void destroy() {
		mediaPlayingTimerCore.destroy();
		// Shutdown does not interrupt the running loop; the loop ends only when a posted core
		// update reports false.
		executor.shutdown();
	}

	public HasValueChangeHandlers<MediaPlayingTimerStatus> getStatusChangeHandler() {
		return mediaPlayingTimerCore.getStatusChangeHandler();
	}

}
