/*
 * Logs each item the SMIL parser skips as a warning under the SmilParseLogger tag.
 */
package com.calbeto.adk.player.impl;

import com.calbeto.pdk.smil.api.shared.SmilParseLogger;
import com.calbeto.util.log.debug.Debug;

/**
 * Logs what the SMIL parser skips.
 */
public class SmilParseLoggerAndroidImpl implements SmilParseLogger {
	@Override
	public void skipped(String what) {
		Debug.get().warn("SMIL parser skipped " + what, "SmilParseLogger");
	}
}
