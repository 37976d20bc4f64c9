package com.calbeto.pdk.smil.api.shared;

/**
 * Told what the SMIL parser skips.
 */
public interface SmilParseLogger {
	void skipped(String what);
}
