package com.calbeto.adk.plugins.ads.freewheel.configuration;

/**
 * Where and as whom FreeWheel ads are requested. An id below 0 and a null or empty string are
 * unset.
 */
public class FreeWheelConfiguration {
	private final String adsURL;
	private final int networkId;
	private final String profile;
	private final String siteSectionId;
	private final int siteSectionNetworkId;
	private final int siteSectionFallbackId;
	private final int videoAssetNetworkId;
	private final int videoAssetFallbackId;
	private final String videoAssetOverrideId;
	private final String customVideoAssetIdField;
	private final String keyValuesField;

	public FreeWheelConfiguration(String adsURL, int networkId, String profile, String siteSectionId,
			int siteSectionNetworkId, int siteSectionFallbackId, int videoAssetNetworkId, int videoAssetFallbackId,
			String videoAssetOverrideId, String customVideoAssetIdField, String keyValuesField) {
		this.adsURL = adsURL;
		this.networkId = networkId;
		this.profile = profile;
		this.siteSectionId = siteSectionId;
		this.siteSectionNetworkId = siteSectionNetworkId;
		this.siteSectionFallbackId = siteSectionFallbackId;
		this.videoAssetNetworkId = videoAssetNetworkId;
		this.videoAssetFallbackId = videoAssetFallbackId;
		this.videoAssetOverrideId = videoAssetOverrideId;
		this.customVideoAssetIdField = customVideoAssetIdField;
		this.keyValuesField = keyValuesField;
	}

	public String getAdsURL() {
		return adsURL;
	}

	public int getNetworkId() {
		return networkId;
	}

	public String getProfile() {
		return profile;
	}

	public String getSiteSectionId() {
		return siteSectionId;
	}

	public int getSiteSectionNetworkId() {
		return siteSectionNetworkId;
	}

	public int getSiteSectionFallbackId() {
		return siteSectionFallbackId;
	}

	public int getVideoAssetNetworkId() {
		return videoAssetNetworkId;
	}

	public int getVideoAssetFallbackId() {
		return videoAssetFallbackId;
	}

	public String getVideoAssetOverrideId() {
		return videoAssetOverrideId;
	}

	/** The custom data field of the content clip that holds the video asset id. */
	public String getCustomVideoAssetIdField() {
		return customVideoAssetIdField;
	}

	/** The custom data field that holds the request's key-values, "k=v&k2=v2". */
	public String getKeyValuesField() {
		return keyValuesField;
	}
}
