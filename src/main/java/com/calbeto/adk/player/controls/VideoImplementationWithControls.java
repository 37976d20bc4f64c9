/*
 * Pairs a video implementation with the controls that drive it, handed out together.
 */
package com.calbeto.adk.player.controls;

import com.calbeto.adk.videokernel.api.VideoImplementation;
import com.calbeto.pdk.controls.api.HasControls;

public interface VideoImplementationWithControls {
  public HasControls asHasControls();
  public VideoImplementation asVideoImplementation();
}
