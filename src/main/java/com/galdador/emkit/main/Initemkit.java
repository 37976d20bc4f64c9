/*
 * Declares the three plugin-backed entry points, for initialization, event sending and card
 * closing, that EmkitInitialization implements.
 */
package com.galdador.emkit.main;

import android.content.Context;

import java.util.HashMap;

public interface Initemkit {

	public void init_eMKit(Context mContext,String senderid); 

	public void sendEvent(Context mContext,HashMap placeEvent); 

	public void cardCloseEvent(Context mContext);

}
