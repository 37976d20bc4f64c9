package com.veldato.bravo.bravodish.holder;

import java.io.Serializable;

/**
 * An image with its caption and subtitle: a card's thumbnail, one of its logos or a gallery photo.
 */
public class CardObjectLogos implements Serializable {

	private CardObjectImage image;
	private String caption;
	private String subtitle;

	public CardObjectImage getImage() {
		return image;
	}

	public String getCaption() {
		return caption;
	}

	public String getSubtitle() {
		return subtitle;
	}
}
