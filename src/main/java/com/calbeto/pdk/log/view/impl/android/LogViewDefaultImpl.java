package com.calbeto.pdk.log.view.impl.android;

import com.calbeto.pdk.log.view.api.shared.LogView;

/**
 * The log view: the player's log goes to the Android log, so it shows nothing of its own.
 */
public class LogViewDefaultImpl implements LogView {
}
