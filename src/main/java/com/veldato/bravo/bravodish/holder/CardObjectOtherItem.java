/*
 * Serializable item carrying only a CardObjectImage, used for the hero, tile and cast lists of
 * CardObject.
 */
package com.veldato.bravo.bravodish.holder;

import java.io.Serializable;

public class CardObjectOtherItem implements Serializable {

	private CardObjectImage image;


	/**
	 * @return the image
	 */
	public CardObjectImage getImage() {
		return image;
	}


}
