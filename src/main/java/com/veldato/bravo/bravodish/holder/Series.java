package com.veldato.bravo.bravodish.holder;

import java.io.Serializable;

/**
 * A series with its name, id and cards; cards is one SeriesCards object, not a list.
 */
public class Series implements Serializable {
	
	private SeriesCards cards;
	private String rcdbId;
	private String name;
	
	

	/**
	 * @return the cards
	 */
	public SeriesCards getCards() {
		return cards;
	}

	/**
	 * @return the rcdbId
	 */
	public String getRcdbId() {
		return rcdbId;
	}
	/**
	 * @return the name
	 */
	public String getName() {
		return name;
	}
	
	
	

}
