/*
 * Declares getters and setters for a user id and several URLs, plus openCard; displayCard reads
 * the user id and card data URL from it to build the card request.
 */
package com.galdador.emkit.main;

import android.content.Context;

public interface IniteMkitDetailsExternal {

	
	public String getEmp2UserId();

	public String getBeaconsURL();

	public void openCard(Context mContext, CardDetails cardDetails);

	public void setEmp2UserId(String emp2UserId);

	public void setBeaconsURL(String beaconsURL);

	public String getSightingURL();

	public void setSightingURL(String sightingURL);

	public String getCardDataURL();

	public void setCardDataURL(String cardDataURL);

	public String geteMkitVersionPage();

	public void seteMkitVersionPage(String eMkitVersionPage);

}
