/*
 * Carries the values initeMkit returns through plain getters and setters, and starts
 * EMCardActivity for a card already in hand through openCard. The card goes over as the
 * serializable "cardDetails" extra together with a "fromFile" flag set to true.
 */
package com.galdador.emkit.main;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import java.io.Serializable;

/**
 * The user and the server URLs that the initeMkit call returns. openCard shows a card that is
 * already known in EMCardActivity, without fetching it again.
 */
public class IniteMkitDetails implements IniteMkitDetailsExternal, Serializable {
	/**
	 * Fixed so that a serialized instance stays readable as long as this number is kept.
	 */
	private static final long serialVersionUID = 1L;
	private String emp2UserId, beaconsURL, sightingURL, cardDataURL, eMkitVersionPage;

	@Override
	public void openCard(Context mContext, CardDetails cardDetails) {
		Intent intent = new Intent(mContext, EMCardActivity.class);
		intent.putExtra("cardDetails", cardDetails);
		intent.putExtra("fromFile", true);
		// Starting an activity from a context that is not an Activity, such as an application or
		// service context, needs FLAG_ACTIVITY_NEW_TASK; without it Android refuses the start.
		if (!(mContext instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		mContext.startActivity(intent);
	}

	public String getEmp2UserId() {
		return emp2UserId;
	}

	public void setEmp2UserId(String emp2UserId) {
		this.emp2UserId = emp2UserId;
	}

	public String getBeaconsURL() {
		return beaconsURL;
	}

	public void setBeaconsURL(String beaconsURL) {
		this.beaconsURL = beaconsURL;
	}

	public String getSightingURL() {
		return sightingURL;
	}

	public void setSightingURL(String sightingURL) {
		this.sightingURL = sightingURL;
	}

	public String getCardDataURL() {
		return cardDataURL;
	}

	public void setCardDataURL(String cardDataURL) {
		this.cardDataURL = cardDataURL;
	}

	public String geteMkitVersionPage() {
		return eMkitVersionPage;
	}

	public void seteMkitVersionPage(String eMkitVersionPage) {
		this.eMkitVersionPage = eMkitVersionPage;
	}
}
