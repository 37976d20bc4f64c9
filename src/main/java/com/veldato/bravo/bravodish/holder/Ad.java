/*
 * Serializable holder wrapping a single image; nothing in this class assigns it.
 */
package com.veldato.bravo.bravodish.holder;

import java.io.Serializable;

public class Ad implements Serializable {
	
	
	private CardObjectImage image;
	

	/**
	 * @return the image
	 */
	public CardObjectImage getImage() {
		return image;
	}
	
	
	

}
