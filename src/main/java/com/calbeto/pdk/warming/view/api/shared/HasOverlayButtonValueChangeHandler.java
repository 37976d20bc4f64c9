package com.calbeto.pdk.warming.view.api.shared;

import com.calbeto.event.HasValueChangeHandlers;

/**
 * Reports presses of the play overlay.
 */
public interface HasOverlayButtonValueChangeHandler {
	HasValueChangeHandlers<OverlayButtonValue> getOverlayButtonValueChangeHandler();
}
