package com.calbeto.pdk.controls.api;

/**
 * Something with on-screen playback controls.
 */
public interface HasControls {
	CanManageControls asCanManageControls();
}
