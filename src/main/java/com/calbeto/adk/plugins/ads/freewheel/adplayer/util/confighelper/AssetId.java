package com.calbeto.adk.plugins.ads.freewheel.adplayer.util.confighelper;

/**
 * A video asset id and its FreeWheel id type.
 */
public class AssetId {
	public final String id;
	public final int type;

	public AssetId(String id, int type) {
		this.id = id;
		this.type = type;
	}
}
