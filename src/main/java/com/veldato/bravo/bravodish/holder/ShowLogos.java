package com.veldato.bravo.bravodish.holder;

import java.io.Serializable;

/**
 * Logo strings under two naming schemes: size-suffixed names, and logoSizeA to logoSizeD. No
 * getter falls back to another, so each returns null when its own field is unset.
 */
public class ShowLogos implements Serializable {


	private String show_logo_261_88;
	private String show_logo_367_90;
	private String logoSizeA;
	private String logoSizeB;
	private String logoSizeC;
	private String logoSizeD;


	/**
	 * @return the logoSizeD
	 */
	public String getLogoSizeD() {
		return logoSizeD;
	}

	/**
	 * @return the logoSizeC
	 */
	public String getLogoSizeC() {
		return logoSizeC;
	}

	/**
	 * @return the logoSizeB
	 */
	public String getLogoSizeB() {
		return logoSizeB;
	}

	/**
	 * @return the logoSizeA
	 */
	public String getLogoSizeA() {
		return logoSizeA;
	}

	/**
	 * @return the show_logo_261_88
	 */
	public String getShow_logo_261_88() {
		return show_logo_261_88;
	}

	/**
	 * @return the show_logo_367_90
	 */
	public String getShow_logo_367_90() {
		return show_logo_367_90;
	}
}
