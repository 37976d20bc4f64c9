/*
 * Stand-in for the Gimbal context SDK's ContextCoreConnectorFactory (Qualcomm Labs, served by no
 * registry): plain; hands out the one ContextCoreConnector of the application.
 */
package com.qualcommlabs.usercontext;

import android.content.Context;

public class ContextCoreConnectorFactory {
	private static ContextCoreConnector connector;

	public static synchronized ContextCoreConnector get(Context context) {
		if (connector == null || connector.application != context.getApplicationContext()) {
			connector = new ContextCoreConnector(context.getApplicationContext());
		}
		return connector;
	}
}
