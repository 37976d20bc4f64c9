package com.calbeto.pdk.state.impl.android;

import android.app.Activity;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.VideoView;

import com.calbeto.pdk.state.api.CanShowPlayer;

import javax.inject.Inject;
import javax.inject.Named;

/**
 * All functions are sent to UI thread
 */
public class CanShowPlayerAndroidImpl implements CanShowPlayer {

    private final ViewGroup playerView;

    // save these two for use when show()
    int height = -1;
    /**
     * -1 means no size captured yet: hide() records the VideoView's size (the player view's when
     * it has none), and show() restores it only once both values are set.
     */
    int width = -1;

    @Inject
    public CanShowPlayerAndroidImpl(@Named("playerView")ViewGroup playerView) {
        this.playerView = playerView;
    }

    @Override
    public void show() {
        // The player view's context must be an Activity, or this cast throws ClassCastException.
        final Activity activity = (Activity) playerView.getContext();
        final Handler handler = new Handler(activity.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Before any hide(), show() only makes the view visible and leaves its size alone.
                if (width != -1 && height != -1) {
                    final VideoView videoView = findVideoView(playerView);
                    if (videoView != null) {
                        videoView.getHolder().setFixedSize(width, height);
                    }

                    final ViewGroup.LayoutParams layoutParams = playerView.getLayoutParams();
                    layoutParams.height = height;
                    layoutParams.width = width;
                    playerView.setLayoutParams(layoutParams);
                }
                playerView.setVisibility(View.VISIBLE);
                playerView.invalidate();
            }
        });
    }

    @Override
    public void hide() {
        final Activity activity = (Activity) playerView.getContext();
        final Handler handler = new Handler(activity.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                final VideoView videoView = findVideoView(playerView);
                if (videoView != null) {
                    videoView.clearFocus();

                    // Captured only once, so a second hide() while already 1x1 cannot overwrite
                    // the saved size with 1x1.
                    if (height == -1 && width == -1) {
                        height = videoView.getHeight();
                        width = videoView.getWidth();
                    }

                    videoView.getHolder().setFixedSize(1, 1);
                } else if (height == -1 && width == -1) {
                    // Without a VideoView the player view's own size is kept for show().
                    height = playerView.getHeight();
                    width = playerView.getWidth();
                }

                // shrink the player to 1x1 instead of changing its visibility
                final ViewGroup.LayoutParams layoutParams = playerView.getLayoutParams();
                layoutParams.height = 1;
                layoutParams.width = 1;
                playerView.setLayoutParams(layoutParams);

                playerView.invalidate();
            }
        });
    }

    /**
     * Returns the first direct VideoView child, or null; nested children are not searched.
     */
    private VideoView findVideoView(ViewGroup playerView) {
        VideoView videoView = null;
        for (int i = 0; i < playerView.getChildCount(); i++) {
            final View childView = playerView.getChildAt(i);
            if (childView instanceof VideoView) {
                videoView = (VideoView) childView;
                break;
            }
        }
        return videoView;
    }
}
