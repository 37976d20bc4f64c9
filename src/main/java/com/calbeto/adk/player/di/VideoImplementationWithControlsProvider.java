/*
 * Decides once per injector, through its singleton binding, where video and controls come from: a
 * caller-supplied implementation is paired with no-op controls, otherwise a default kernel is
 * built from the host view's context, inserted into the host view and used as both controls and
 * video implementation.
 */
package com.calbeto.adk.player.di;

import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.calbeto.adk.player.controls.HasControlsNoOp;
import com.calbeto.adk.player.controls.VideoImplementationWithControls;
import com.calbeto.adk.videokernel.api.VideoImplementation;
import com.calbeto.adk.videokernel.impl.android.VideoImplementationDefaultImpl;
import com.calbeto.pdk.controls.api.HasControls;
import com.calbeto.pdk.player.control.api.HasMediaPlayerControl;

import javax.inject.Inject;
import javax.inject.Named;
import javax.inject.Provider;

public class VideoImplementationWithControlsProvider implements Provider<VideoImplementationWithControls> {
  private final VideoImplementationContainer videoImplementationContainer;
  private final ViewGroup playerView;
  /**
   * The player-state proxy control, which the default kernel is built with.
   */
  private final HasMediaPlayerControl playerStateMediaPlayerControl;

  @Inject
  public VideoImplementationWithControlsProvider(VideoImplementationContainer videoImplementationContainer,
                                                 @Named("playerView") ViewGroup playerView,
                                                 @Named("playerStateMediaPlayerControl")HasMediaPlayerControl playerStateMediaPlayerControl) {
    this.videoImplementationContainer = videoImplementationContainer;
    this.playerView = playerView;
    this.playerStateMediaPlayerControl = playerStateMediaPlayerControl;
  }

  @Override
  public VideoImplementationWithControls get() {
    VideoImplementationWithControls videoImplementationWithControls;


    // The container is read twice, so this relies on it returning the same implementation each
    // time.
    if (videoImplementationContainer.getVideoImplementation() != null) {
      // a supplied video implementation is paired with no-op controls
      videoImplementationWithControls = new VideoImplementationWithControlsDefaultImpl(new HasControlsNoOp(), videoImplementationContainer.getVideoImplementation());
    } else {
      VideoImplementationDefaultImpl videoKernel = new VideoImplementationDefaultImpl(playerView.getContext(), playerStateMediaPlayerControl);

      // Fills the parent and centers in both directions; the centering rules are RelativeLayout
      // rules, applied when the host view lays its children out as a RelativeLayout.
      RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
      layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
      layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
      // Index 0 places the kernel first among the children, so in the default drawing order views
      // added before or after it draw above it.
      playerView.addView(videoKernel, 0, layoutParams);

      // The one kernel object is passed twice because it serves as both the controls and the video
      // implementation.
      videoImplementationWithControls = new VideoImplementationWithControlsDefaultImpl(videoKernel, videoKernel);
    }

    return videoImplementationWithControls;
  }

  private static class VideoImplementationWithControlsDefaultImpl implements VideoImplementationWithControls {
    private final HasControls hasControls;
    private final VideoImplementation videoImplementation;

    private VideoImplementationWithControlsDefaultImpl(HasControls hasControls, VideoImplementation videoImplementation) {
      this.hasControls = hasControls;
      this.videoImplementation = videoImplementation;
    }

    @Override
    public HasControls asHasControls() {
      return hasControls;
    }

    @Override
    public VideoImplementation asVideoImplementation() {
      return videoImplementation;
    }
  }
}
