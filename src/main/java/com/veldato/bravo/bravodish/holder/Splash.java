package com.veldato.bravo.bravodish.holder;

import java.io.Serializable;

/**
 * App splash strings under two naming schemes: splash_540_960, and splashSizeA to splashSizeD.
 * Each getter returns only its own field, or null when that field is unset.
 */
public class Splash implements Serializable {


	private String splash_540_960;
	private String splashSizeA;
	private String splashSizeB;
	private String splashSizeC;
	private String splashSizeD;


	/**
	 * @return the splashSizeA
	 */
	public String getSplashSizeA() {
		return splashSizeA;
	}

	/**
	 * @return the splashSizeB
	 */
	public String getSplashSizeB() {
		return splashSizeB;
	}

	/**
	 * @return the splashSizeC
	 */
	public String getSplashSizeC() {
		return splashSizeC;
	}

	/**
	 * @return the splashSizeD
	 */
	public String getSplashSizeD() {
		return splashSizeD;
	}

	/**
	 * @return the splash_540_960
	 */
	public String getSplash_540_960() {
		return splash_540_960;
	}


}
