/*
 * Stand-in for Urban Airship's RichPushManager (UA Android SDK, served by no registry): holds the
 * rich-push inbox.
 */
package com.urbanairship.richpush;

import android.content.Context;

public class RichPushManager {
	private final RichPushInbox inbox;

	public RichPushManager(Context context) {
		inbox = new RichPushInbox(context);
	}

	public RichPushInbox getRichPushInbox() {
		return inbox;
	}
}
