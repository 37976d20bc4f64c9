package com.calbeto.adk.videokernel.impl.android;

import android.media.MediaPlayer;

import com.calbeto.event.HandlerRegistration;
import com.calbeto.event.ValueChangeEvent;
import com.calbeto.event.ValueChangeHandler;
import com.calbeto.pdk.playback.api.HasPlaybackStatusHandler;
import com.calbeto.pdk.playback.api.data.PlaybackError;
import com.calbeto.pdk.playback.api.data.PlaybackPrepared;

import java.util.concurrent.Callable;

/**
 * Watches a load: if neither prepared nor an error is reported within the timeout, it hands the
 * executer a runnable that reports a timed-out PlaybackError.
 */
public class PlaybackFailureDetectorCallable implements Callable<PlaybackFailureDetectorCallablePayload> {

	/** Runs the runnable where playback status events belong (the UI thread). */
	public interface OnFinishExecuter {
		void onFinish(Runnable runnable);
	}

	private final long timeout;
	private final int poll;
	private final HasPlaybackStatusHandler hasPlaybackStatusHandler;
	private final OnFinishExecuter onFinishExecuter;
	private final HandlerRegistration prepared;
	private final HandlerRegistration error;
	private volatile boolean reported;

	public PlaybackFailureDetectorCallable(long timeout, int poll, HasPlaybackStatusHandler hasPlaybackStatusHandler,
			OnFinishExecuter onFinishExecuter) {
		this.timeout = timeout;
		this.poll = poll;
		this.hasPlaybackStatusHandler = hasPlaybackStatusHandler;
		this.onFinishExecuter = onFinishExecuter;
		// Registered here rather than in call(), so a status reported before the thread runs counts.
		prepared = hasPlaybackStatusHandler.getOnPreparedHandler().addValueChangeHandler(new ValueChangeHandler<PlaybackPrepared>() {
			@Override
			public void onValueChange(ValueChangeEvent<PlaybackPrepared> event) {
				reported = true;
			}
		});
		error = hasPlaybackStatusHandler.getOnErrorHandler().addValueChangeHandler(new ValueChangeHandler<PlaybackError>() {
			@Override
			public void onValueChange(ValueChangeEvent<PlaybackError> event) {
				reported = true;
			}
		});
	}

	@Override
	public PlaybackFailureDetectorCallablePayload call() throws Exception {
		try {
			long end = System.currentTimeMillis() + timeout;
			while (!reported && System.currentTimeMillis() < end) {
				Thread.sleep(poll);
			}
		} finally {
			prepared.removeHandler();
			error.removeHandler();
		}
		if (reported) {
			return new PlaybackFailureDetectorCallablePayload();
		}
		onFinishExecuter.onFinish(new Runnable() {
			@Override
			public void run() {
				hasPlaybackStatusHandler.getOnErrorHandler().fireEvent(new ValueChangeEvent<PlaybackError>(
						new PlaybackError(MediaPlayer.MEDIA_ERROR_UNKNOWN, MediaPlayer.MEDIA_ERROR_TIMED_OUT)));
			}
		});
		return new PlaybackFailureDetectorCallablePayload();
	}
}
