package com.galdador.emkit.main;

import java.io.Serializable;

/**
 * Read-only holder of card image, text and share fields. It has no setters or constructor, so
 * fields stay null unless filled by deserialization.
 */
public class CardImageDetails implements Serializable{
	private String bgImage,bgImageUrl,logoImageUrl,imageUrl,description,mediaPropertyURL,title,shareTextMessage;

	/**
	 * @return the bgImage
	 */
	public String getBgImage() {
		return bgImage;
	}

	/**
	 * @return the bgImageUrl
	 */
	public String getBgImageUrl() {
		return bgImageUrl;
	}

	/**
	 * @return the logoImageUrl
	 */
	public String getLogoImageUrl() {
		return logoImageUrl;
	}

	/**
	 * @return the imageUrl
	 */
	public String getImageUrl() {
		return imageUrl;
	}

	/**
	 * @return the description
	 */
	public String getDescription() {
		return description;
	}

	/**
	 * @return the mediaPropertyURL
	 */
	public String getMediaPropertyURL() {
		return mediaPropertyURL;
	}

	/**
	 * @return the title
	 */
	public String getTitle() {
		return title;
	}

	/**
	 * @return the shareTextMessage
	 */
	public String getShareTextMessage() {
		return shareTextMessage;
	}

	
}
