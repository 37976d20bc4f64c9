/*
 * Holds one playlist clip. Its identity fields are fixed by the parser: url, guid, content id,
 * noSkip, the raw SMIL strings and the custom params. Its worked-out values stay settable
 * afterwards: the ad flag, clip bounds, lengths and SMIL index. Clip bounds start at -1, while
 * lengths, index and the ad flag start at zero or false.
 */
package com.calbeto.pdk.smil.api.shared.data;

/**
 * One clip of a playlist: its media URL, guid, raw SMIL values and what is worked out from them.
 * Times are in milliseconds; a clip bound below 0 is unset.
 */
public class BaseClip {
	private final String url;
	private final String guid;
	private final String contentID;
	private final boolean noSkip;
	/**
	 * Keeps the unparsed strings; the parsed results go into the settable fields below.
	 */
	private final BaseClipRaw rawData;
	private final ContentCustomData contentCustomData;
	private boolean ad;
	private int clipBegin = -1;
	private int clipEnd = -1;
	private int releaseLength;
	private int trueLength;
	private int smilIndex;

	public BaseClip(String url, String guid, String contentID, boolean noSkip, BaseClipRaw rawData,
			ContentCustomData contentCustomData) {
		this.url = url;
		this.guid = guid;
		this.contentID = contentID;
		this.noSkip = noSkip;
		this.rawData = rawData;
		this.contentCustomData = contentCustomData;
	}

	/** A copy whose worked-out values can change apart from the original's. */
	public BaseClip(BaseClip other) {
		// Chains to the main constructor and then copies the settable fields. rawData and
		// contentCustomData are shared with the original rather than copied, so a change to the
		// map shows in both clips.
		this(other.url, other.guid, other.contentID, other.noSkip, other.rawData, other.contentCustomData);
		ad = other.ad;
		clipBegin = other.clipBegin;
		clipEnd = other.clipEnd;
		releaseLength = other.releaseLength;
		trueLength = other.trueLength;
		smilIndex = other.smilIndex;
	}

	public String getURL() {
		return url;
	}

	public String getGuid() {
		return guid;
	}

	public String getContentID() {
		return contentID;
	}

	public boolean isNoSkip() {
		return noSkip;
	}

	public BaseClipRaw getRawData() {
		return rawData;
	}

	public ContentCustomData getContentCustomData() {
		return contentCustomData;
	}

	public boolean isAd() {
		return ad;
	}

	public void setAd(boolean ad) {
		this.ad = ad;
	}

	public int getClipBegin() {
		return clipBegin;
	}

	public void setClipBegin(int clipBegin) {
		this.clipBegin = clipBegin;
	}

	public int getClipEnd() {
		return clipEnd;
	}

	public void setClipEnd(int clipEnd) {
		this.clipEnd = clipEnd;
	}

	public int getReleaseLength() {
		return releaseLength;
	}

	public void setReleaseLength(int releaseLength) {
		this.releaseLength = releaseLength;
	}

	public void setTrueLength(int trueLength) {
		this.trueLength = trueLength;
	}

	public void setSmilIndex(int smilIndex) {
		this.smilIndex = smilIndex;
	}
}
