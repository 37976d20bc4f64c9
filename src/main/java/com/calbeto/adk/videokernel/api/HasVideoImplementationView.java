package com.calbeto.adk.videokernel.api;

import android.view.View;

/**
 * The view a video implementation draws into.
 */
public interface HasVideoImplementationView {
	View getView();
}
