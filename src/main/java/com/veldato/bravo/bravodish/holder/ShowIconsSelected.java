/*
 * Serializable counterpart of ShowIcons whose two strings carry the selected prefix and the same
 * suffixes; ShowList holds one instance of each type.
 */
package com.veldato.bravo.bravodish.holder;

import java.io.Serializable;

public class ShowIconsSelected implements Serializable {


	private String show_selected_icon_60_60;
	private String show_selected_icon_52_49;

	/**
	 * @return the show_selected_icon_60_60
	 */
	public String getShow_selected_icon_60_60() {
		return show_selected_icon_60_60;
	}

	/**
	 * @return the show_selected_icon_52_49
	 */
	public String getShow_selected_icon_52_49() {
		return show_selected_icon_52_49;
	}
	
}
