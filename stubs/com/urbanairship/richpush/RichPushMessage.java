/*
 * Stand-in for Urban Airship's RichPushMessage (UA Android SDK, served by no registry): one inbox
 * message with its read state, which markRead() stores.
 */
package com.urbanairship.richpush;

import android.os.Bundle;

import java.util.Date;

public class RichPushMessage {
	private final RichPushInbox inbox;
	private final String messageId;
	private final String title;
	private final String messageBodyUrl;
	private final long sentDate;
	private final Bundle extras;
	private boolean read;

	RichPushMessage(RichPushInbox inbox, String messageId, String title, String messageBodyUrl, boolean read,
			long sentDate, Bundle extras) {
		this.inbox = inbox;
		this.messageId = messageId;
		this.title = title;
		this.messageBodyUrl = messageBodyUrl;
		this.read = read;
		this.sentDate = sentDate;
		this.extras = extras;
	}

	public String getMessageId() {
		return messageId;
	}

	public String getTitle() {
		return title;
	}

	public String getMessageBodyUrl() {
		return messageBodyUrl;
	}

	public boolean isRead() {
		return read;
	}

	public void markRead() {
		if (!read) {
			read = true;
			inbox.save();
		}
	}

	public Bundle getExtras() {
		return extras;
	}

	public Date getSentDate() {
		return new Date(sentDate);
	}
}
