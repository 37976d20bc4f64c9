/*
 * Stand-in for Urban Airship's PushMessage (UA Android SDK, served by no registry): one push as it
 * arrived, read from its extras.
 */
package com.urbanairship.push;

import android.os.Bundle;

public class PushMessage {
	public static final String EXTRA_ALERT = "com.urbanairship.push.ALERT";
	public static final String EXTRA_TITLE = "com.urbanairship.title";
	/** The id of the rich-push (inbox) message that the push announces. */
	public static final String EXTRA_RICH_PUSH_ID = "_uamid";
	/** The HTML body of the rich-push message (the stand-in has no UA server to fetch it from). */
	public static final String EXTRA_RICH_PUSH_BODY = "_uambody";

	private final Bundle pushBundle;

	public PushMessage(Bundle pushBundle) {
		this.pushBundle = pushBundle == null ? new Bundle() : pushBundle;
	}

	public String getAlert() {
		return pushBundle.getString(EXTRA_ALERT);
	}

	public String getTitle() {
		return pushBundle.getString(EXTRA_TITLE);
	}

	public String getRichPushMessageId() {
		return pushBundle.getString(EXTRA_RICH_PUSH_ID);
	}

	public Bundle getPushBundle() {
		return pushBundle;
	}
}
