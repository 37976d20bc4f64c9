package com.calbeto.pdk.warming.view.api.shared;

/**
 * A press of the play overlay.
 */
public class OverlayButtonValue {
}
