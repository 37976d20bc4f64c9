/*
 * Stand-in for the context SDK's engine plugin PointsOfInterestQueryImpl: a plain class whose name is the plugin's id.
 */
package com.qualcomm.denali.contextEngineService;

public class PointsOfInterestQueryImpl {
}
