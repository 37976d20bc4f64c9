package com.veldato.bravo.bravodish.holder;

import java.io.Serializable;

/**
 * Author of a card object. The image is an ImageAddress carrying only a url; handle and name are
 * separate strings.
 */
public class CardObjectUser implements Serializable {

	private String id;
	private String name;

	private ImageAddress image;
	private String handle;

	/**
	 * @return the id
	 */
	public String getId() {
		return id;
	}


	/**
	 * @return the name
	 */
	public String getName() {
		return name;
	}


	/**
	 * @return the image
	 */
	public ImageAddress getImage() {
		return image;
	}


	/**
	 * @return the handle
	 */
	public String getHandle() {
		return handle;
	}

}
