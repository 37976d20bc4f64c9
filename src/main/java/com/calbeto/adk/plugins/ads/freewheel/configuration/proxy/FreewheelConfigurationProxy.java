package com.calbeto.adk.plugins.ads.freewheel.configuration.proxy;

import tv.freewheel.ad.interfaces.IAdContext;

/**
 * Configures the ad context of the current request.
 */
public interface FreewheelConfigurationProxy {
	/**
	 * The default implementation needs this call before the others, because they pass through to
	 * the context it stores.
	 */
	void setFreeWheelAdContext(IAdContext adContext);

	void setSiteSection(String id, int random, int networkId, int idType, int fallbackId);

	void setVideoAsset(String id, double duration, String location, int autoPlayType, int random, int networkId,
			int idType, int fallbackId, int durationType);

	void addKeyValue(String key, String value);
}
