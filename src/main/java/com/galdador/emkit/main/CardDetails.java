/*
 * A mutable bean of card fields, all strings except the page ids, filled through setters and read
 * back by whoever receives it; ActivityManager takes its id, campaign and media URL as placeholder
 * values. Being Serializable lets it travel inside an Intent, and every field, including the int
 * array, is serialized with it.
 */
package com.galdador.emkit.main;

import java.io.Serializable;

/**
 * A card as the server or the local card list describes it. Passed to EMCardActivity as the
 * serializable "cardDetails" extra.
 */
public class CardDetails implements Serializable {
	/**
	 * Set explicitly so the serialized form is tied to this number rather than to one computed
	 * from the class; changing it makes cards serialized earlier unreadable.
	 */
	private static final long serialVersionUID = 1L;
	private String cardId, autoSave, cardName, cardGroupName, cardGroupId, qrcodes, campaignId;
	private String details, logoImageURL, mediaPropertyURL, html5URL, walletUrl, title, imageUrl;
	/**
	 * getPageId returns this stored array itself, so changes made through it reach the card.
	 */
	private int[] pageId;

	public String getCardId() {
		return cardId;
	}

	public void setCardId(String cardId) {
		this.cardId = cardId;
	}

	public void setAutoSave(String autoSave) {
		this.autoSave = autoSave;
	}

	public String getCardName() {
		return cardName;
	}

	public void setCardName(String cardName) {
		this.cardName = cardName;
	}

	public void setCardGroupName(String cardGroupName) {
		this.cardGroupName = cardGroupName;
	}

	public void setCardGroupId(String cardGroupId) {
		this.cardGroupId = cardGroupId;
	}

	public void setQrcodes(String qrcodes) {
		this.qrcodes = qrcodes;
	}

	public String getCampaignId() {
		return campaignId;
	}

	public void setCampaignId(String campaignId) {
		this.campaignId = campaignId;
	}

	public int[] getPageId() {
		return pageId;
	}

	public void setPageId(int[] pageId) {
		this.pageId = pageId;
	}

	public void setDetails(String details) {
		this.details = details;
	}

	public void setLogoImageURL(String logoImageURL) {
		this.logoImageURL = logoImageURL;
	}

	public String getMediaPropertyURL() {
		return mediaPropertyURL;
	}

	public void setMediaPropertyURL(String mediaPropertyURL) {
		this.mediaPropertyURL = mediaPropertyURL;
	}

	public void setHtml5URL(String html5url) {
		html5URL = html5url;
	}

	public void setWalletUrl(String walletUrl) {
		this.walletUrl = walletUrl;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}
}
