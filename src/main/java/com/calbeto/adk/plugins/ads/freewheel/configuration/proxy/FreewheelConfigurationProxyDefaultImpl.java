/*
 * Passes each setting straight to the FreeWheel ad context that was stored last.
 */
package com.calbeto.adk.plugins.ads.freewheel.configuration.proxy;

import tv.freewheel.ad.interfaces.IAdContext;

/**
 * Hands each setting to the ad context as it is.
 */
public class FreewheelConfigurationProxyDefaultImpl implements FreewheelConfigurationProxy {
	/**
	 * Null until setFreeWheelAdContext runs, so any other call before that throws a
	 * NullPointerException.
	 */
	private IAdContext adContext;

	@Override
	public void setFreeWheelAdContext(IAdContext adContext) {
		// Calling this again swaps the context for all later calls; values already set stay on the
		// old context.
		this.adContext = adContext;
	}

	@Override
	public void setSiteSection(String id, int random, int networkId, int idType, int fallbackId) {
		adContext.setSiteSection(id, random, networkId, idType, fallbackId);
	}

	@Override
	public void setVideoAsset(String id, double duration, String location, int autoPlayType, int random,
			int networkId, int idType, int fallbackId, int durationType) {
		adContext.setVideoAsset(id, duration, location, autoPlayType, random, networkId, idType, fallbackId, durationType);
	}

	@Override
	public void addKeyValue(String key, String value) {
		adContext.addKeyValue(key, value);
	}
}
