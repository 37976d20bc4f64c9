/*
 * Serializable holder of two icon strings, show_icon_60_60 and show_icon_52_49, each read-only and
 * null until filled.
 */
package com.veldato.bravo.bravodish.holder;

import java.io.Serializable;

public class ShowIcons implements Serializable {


	private String show_icon_60_60;
	private String show_icon_52_49;

	/**
	 * @return the show_icon_60_60
	 */
	public String getShow_icon_60_60() {
		return show_icon_60_60;
	}

	/**
	 * @return the show_icon_52_49
	 */
	public String getShow_icon_52_49() {
		return show_icon_52_49;
	}
}
