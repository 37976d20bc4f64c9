/*
 * Serializable read-only holder of five string settings; with no constructor or setter, every
 * getter returns null until the fields are filled by something that writes them directly, such as
 * deserialization.
 */
package com.veldato.bravo.bravodish.holder;

import java.io.Serializable;

public class AppProperties implements Serializable {
	
	
	private String rateThisApp;
	private String adUnitId;
	private String app_refresh_time;
	private String rateThisAppAndroid;
	private String defaultShow;


	public String getAdUnitId() {
		return adUnitId;
	}

	public String getRateThisAppAndroid() {
		return rateThisAppAndroid;
	}

	public String getDefaultShow() {
		return defaultShow;
	}

	public String getRateThisApp() {
		return rateThisApp;
	}
	
	public String getApp_refresh_time() {
		return app_refresh_time;
	}
	
	
	
	
	

}
