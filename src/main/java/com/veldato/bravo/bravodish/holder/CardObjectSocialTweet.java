/*
 * Serializable holder of a single publishText string, null until its field is filled.
 */
package com.veldato.bravo.bravodish.holder;

import java.io.Serializable;

public class CardObjectSocialTweet implements Serializable {

	private String publishText;

	/**
	 * @return the publishText
	 */
	public String getPublishText() {
		return publishText;
	}

}
