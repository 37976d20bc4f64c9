/*
 * Saves five initeMkit strings under fixed keys in the private "MyPref" preferences, and rebuilds
 * an IniteMkitDetails from them. saveIniteMkitDetails writes all five in one commit, and
 * getIniteMkitDetails reads back those same keys.
 */
package com.galdador.emkit.plugin.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.galdador.emkit.main.IniteMkitDetails;
import com.galdador.emkit.main.StoreDetailsExternal;

/**
 * Keeps the initeMkit details in the SDK's preferences ("MyPref").
 */
public class StoreDetails implements StoreDetailsExternal {

	/** The stored details, or null before a successful initialisation. */
	@Override
	public IniteMkitDetails getIniteMkitDetails(Context context) {
		SharedPreferences pref = context.getSharedPreferences("MyPref", Context.MODE_PRIVATE);
		// The cardDataURL key marks that a save happened. Putting a null string removes the key,
		// so a save without a cardDataURL makes this method return null.
		if (pref.getString("cardDataURL", null) == null) {
			return null;
		}
		IniteMkitDetails details = new IniteMkitDetails();
		details.setEmp2UserId(pref.getString("emp2UserId", null));
		details.setCardDataURL(pref.getString("cardDataURL", null));
		details.setSightingURL(pref.getString("sightingURL", null));
		details.setBeaconsURL(pref.getString("beaconsURL", null));
		details.seteMkitVersionPage(pref.getString("eMkitVersionPage", null));
		return details;
	}

	public static void saveIniteMkitDetails(Context context, IniteMkitDetails details) {
		// Keys here must match those read in getIniteMkitDetails. commit writes to disk before
		// returning.
		context.getSharedPreferences("MyPref", Context.MODE_PRIVATE).edit()
				.putString("emp2UserId", details.getEmp2UserId())
				.putString("cardDataURL", details.getCardDataURL())
				.putString("sightingURL", details.getSightingURL())
				.putString("beaconsURL", details.getBeaconsURL())
				.putString("eMkitVersionPage", details.geteMkitVersionPage())
				.commit();
	}
}
