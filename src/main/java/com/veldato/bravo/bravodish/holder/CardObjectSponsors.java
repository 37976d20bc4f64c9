package com.veldato.bravo.bravodish.holder;

import java.io.Serializable;

/**
 * One sponsor with name, id and image. Unlike CardObjectUser, its image is a full CardObjectImage.
 */
public class CardObjectSponsors implements Serializable {
	

	private String name;
	private String id;
	private CardObjectImage image;
	

	/**
	 * @return the name
	 */
	public String getName() {
		return name;
	}
	/**
	 * @return the id
	 */
	public String getId() {
		return id;
	}


	/**
	 * @return the image
	 */
	public CardObjectImage getImage() {
		return image;
	}



}
