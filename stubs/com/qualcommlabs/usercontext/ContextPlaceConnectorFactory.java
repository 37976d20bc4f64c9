/*
 * Stand-in for the Gimbal context SDK's ContextPlaceConnectorFactory (Qualcomm Labs, served by no
 * registry): plain; hands out the one ContextPlaceConnector of the application.
 */
package com.qualcommlabs.usercontext;

import android.content.Context;

public class ContextPlaceConnectorFactory {
	private static ContextPlaceConnector connector;

	public static synchronized ContextPlaceConnector get(Context context) {
		if (connector == null || connector.application != context.getApplicationContext()) {
			connector = new ContextPlaceConnector(context.getApplicationContext());
		}
		return connector;
	}
}
