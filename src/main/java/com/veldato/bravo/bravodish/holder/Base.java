/*
 * Serializable wrapper around a list of Shows, returned as stored, null until filled.
 */
package com.veldato.bravo.bravodish.holder;

import java.io.Serializable;
import java.util.List;

public class Base implements Serializable {

	private List<Shows> shows;


	/**
	 * @return the shows
	 */
	public List<Shows> getShows() {
		return shows;
	}





}
