/*
 * Stand-in for the context SDK's engine plugin AndroidBrowserHistoryPluginImpl: a plain class whose name is the plugin's id.
 */
package com.qualcomm.denali.contextEngineService;

public class AndroidBrowserHistoryPluginImpl {
}
