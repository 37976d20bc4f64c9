package com.calbeto.pdk.player.impl.android;

import android.app.Activity;
import android.os.Handler;

import com.calbeto.pdk.player.control.api.HasMediaPlayerControl;
import com.calbeto.pdk.player.impl.core.MediaPlayingTimerCore;
import com.calbeto.util.log.debug.Debug;

import java.util.concurrent.Callable;

/**
 * The Callable does work in a thread and then switches to the main thread for some work.
 */

public class MediaPlayingTimerCallable implements Callable<MediaPlayingTimerCallablePayload> {
	
	private final Activity activity;
	/**
	 * Milliseconds, passed straight to Thread.sleep.
	 */
	private final int interval;
	private final MediaPlayingTimerCore mediaPlayingTimerCore;
	private final HasMediaPlayerControl hasMediaPlayerControl;
	
	public MediaPlayingTimerCallable(
			Activity activity,
			int interval,
			MediaPlayingTimerCore mediaPlayingTimerCore,
			HasMediaPlayerControl hasMediaPlayerControl) {
		Debug.get().log("new MediaPlayingTimerCallable");
		this.activity = activity;
		this.interval = interval;
		this.mediaPlayingTimerCore = mediaPlayingTimerCore;
		this.hasMediaPlayerControl = hasMediaPlayerControl;
	}

	public MediaPlayingTimerCallablePayload call() throws Exception {
		timer();
		return new MediaPlayingTimerCallablePayload();
	}

	private void timer() {
		Debug.get().log("MediaPlayingTimerCallable, timer started");
		//When the MediaPlayingTimer is destroyed then the timer needs to stop.
		final RunState runState = new RunState(true);
		while(runState.isRunning()) {
			//Switch to UI thread for this work.
			new Handler(activity.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					//Update the playing timer and grab the new running state.
					runState.setRunning(mediaPlayingTimerCore.update());
				}
			});
			if(runState.isRunning()) {
				//Block this thread for the interval before the next update.
				try {
					// An interrupt is only logged and the loop continues, so interrupting alone
					// does not stop the timer.
					Thread.sleep(interval);
				} catch (InterruptedException interruptedException) {
					Debug.get().log("MediaPlayingTimerCallable, timer runState");
				}
			}
		}
		Debug.get().log("MediaPlayingTimerCallable, timer stopped");
	}

	/**
	 * Holds the running state shared between the timer thread and the main thread.
	 */
	private static class RunState {
		/**
		 * Written on the main thread by posted updates and read on the timer thread, so volatile.
		 */
		private volatile boolean running;
		private RunState(boolean running) {
			this.running = running;
		}
		public boolean isRunning() {
			return running;
		}
		public void setRunning(boolean running) {
			this.running = running;
		}
	}

}
