/*
 * Serializable holder of four splash strings named by size suffix.
 */
package com.veldato.bravo.bravodish.holder;

import java.io.Serializable;

public class ShowSplash implements Serializable {
	/**
	 * These fields are package-private, not private, so other classes in the holder package can
	 * read or set them directly, bypassing the getters.
	 */
	String show_splash_1080_1920;
	String show_splash_640_1136;
	String show_splash_640_960;
	String show_splash_540_960;

	/**
	 * @return the show_splash_640_1136
	 */
	public String getShow_splash_640_1136() {
		return show_splash_640_1136;
	}

	/**
	 * @return the show_splash_640_960
	 */
	public String getShow_splash_640_960() {
		return show_splash_640_960;
	}

	/**
	 * @return the show_splash_1080_1920
	 */
	public String getShow_splash_1080_1920() {
		return show_splash_1080_1920;
	}

	/**
	 * @return show_splash_540_960
	 */
	public String getShow_splash_540_960(){
		return show_splash_540_960;
	}
}
