/*
 * Serializable social block with one nested CardObjectSocialTweet, reached through
 * CardObject.getSocial.
 */
package com.veldato.bravo.bravodish.holder;

import java.io.Serializable;

public class CardObjectSocial implements Serializable {


	private CardObjectSocialTweet twitter;


	/**
	 * @return the twitter
	 */
	public CardObjectSocialTweet getTwitter() {
		return twitter;
	}



}
