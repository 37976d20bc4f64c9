/*
 * Stand-in for the Gimbal context SDK's ConnectorPermissionChangeListener (Qualcomm Labs, served by
 * no registry).
 */
package com.qualcommlabs.usercontext;

public interface ConnectorPermissionChangeListener {
	void permissionChanged(Boolean permissionEnabled);
}
