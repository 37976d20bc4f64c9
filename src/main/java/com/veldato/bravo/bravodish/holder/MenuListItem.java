package com.veldato.bravo.bravodish.holder;

import java.io.Serializable;

/**
 * One drawer row of a show's menu: the key that picks the screen, the label and the icon name.
 */
public class MenuListItem implements Serializable {

	private String key;
	private String value;
	private String icon;

	public String getKey() {
		return key;
	}

	public String getValue() {
		return value;
	}

	public String getIcon() {
		return icon;
	}
}
