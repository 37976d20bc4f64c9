package com.galdador.emkit.plugin.utils;

/**
 * The plugin's log calls go through the SDK's Logger (same tag and switch).
 */
public class Logger extends com.galdador.emkit.main.Logger {
}
