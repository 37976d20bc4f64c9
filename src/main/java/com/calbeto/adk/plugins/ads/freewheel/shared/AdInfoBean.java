package com.calbeto.adk.plugins.ads.freewheel.shared;

import com.calbeto.adk.plugins.ads.freewheel.shared.util.AdType;

/**
 * An ad clip as FreeWheel knows it: its type and its index among the slots of that type.
 */
public class AdInfoBean {
	private final int smilIndex;
	private final int slotIndex;
	private final AdType type;

	public AdInfoBean(int smilIndex, int slotIndex, AdType type) {
		this.smilIndex = smilIndex;
		this.slotIndex = slotIndex;
		this.type = type;
	}

	public int getSmilIndex() {
		return smilIndex;
	}

	public int getSlotIndex() {
		return slotIndex;
	}

	public AdType getType() {
		return type;
	}
}
