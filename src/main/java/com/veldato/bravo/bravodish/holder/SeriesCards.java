package com.veldato.bravo.bravodish.holder;

import java.io.Serializable;

/**
 * A fixed set of four named cards. Each getter returns its same-named field, or null when that
 * field was not set.
 */
public class SeriesCards implements Serializable {
	
	
	private Card EX194060;
	private Card EX194042;
	private Card EX191331;
	private Card EX210352;
	
	

	/**
	 * @return the eX191331
	 */
	public Card getEX191331() {
		return EX191331;
	}

	/**
	 * @return the eX194042
	 */
	public Card getEX194042() {
		return EX194042;
	}
	/**
	 * @return the eX194060
	 */
	public Card getEX194060() {
		return EX194060;
	}

	/**
	 * @return the eX210352
	 */
	public Card getEX210352() {
		return EX210352;
	}
	
	
	
	
	

}
