/*
 * Stand-in for the Gimbal context SDK's ContextCoreConnector (Qualcomm Labs, served by no
 * registry): plain. It keeps whether the user allowed the SDK and tells the permission listeners of
 * each change; Gimbal's servers and sensing are not rebuilt, so no content event arrives.
 */
package com.qualcommlabs.usercontext;

import android.content.Context;

import java.util.concurrent.CopyOnWriteArrayList;

public class ContextCoreConnector {
	private final CopyOnWriteArrayList<ContentListener> contentListeners = new CopyOnWriteArrayList<ContentListener>();
	private final CopyOnWriteArrayList<ConnectorPermissionChangeListener> permissionListeners = new CopyOnWriteArrayList<ConnectorPermissionChangeListener>();
	final Context application;
	private boolean permissionEnabled;

	ContextCoreConnector(Context application) {
		this.application = application;
	}

	public boolean isPermissionEnabled() {
		return permissionEnabled;
	}

	/** Turns the SDK on (the user's consent is taken as given) and reports success. */
	public void enable(Context context, Callback<Void> callback) {
		setPermissionEnabled(true);
		if (callback != null) {
			callback.success(null);
		}
	}

	/** Grants or revokes the user's permission, as the SDK's permission screen did. */
	public void setPermissionEnabled(boolean enabled) {
		if (permissionEnabled == enabled) {
			return;
		}
		permissionEnabled = enabled;
		for (ConnectorPermissionChangeListener listener : permissionListeners) {
			listener.permissionChanged(enabled);
		}
	}

	public void addContentListener(ContentListener listener) {
		contentListeners.addIfAbsent(listener);
	}

	public void removeContentListener(ContentListener listener) {
		contentListeners.remove(listener);
	}

	public void addConnectorPermissionChangeListener(ConnectorPermissionChangeListener listener) {
		permissionListeners.addIfAbsent(listener);
	}

	public void removeConnectorPermissionChangeListener(ConnectorPermissionChangeListener listener) {
		permissionListeners.remove(listener);
	}
}
