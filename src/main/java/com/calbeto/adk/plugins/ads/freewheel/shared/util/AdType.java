package com.calbeto.adk.plugins.ads.freewheel.shared.util;

/**
 * Where an ad plays: before, between or after the content.
 */
public enum AdType {
	PREROLL, MIDROLL, POSTROLL
}
