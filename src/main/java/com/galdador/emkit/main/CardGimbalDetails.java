package com.galdador.emkit.main;

/**
 * What the sightings server offers for a place event: a card message with its title, the card URL
 * and its campaign. Empty when the server only acknowledged the sighting.
 */
public class CardGimbalDetails {
	private String message, emkit_URL, title, campaignId;

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public String getEmkit_URL() {
		return emkit_URL;
	}

	public void setEmkit_URL(String emkit_URL) {
		this.emkit_URL = emkit_URL;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getCampaignId() {
		return campaignId;
	}

	public void setCampaignId(String campaignId) {
		this.campaignId = campaignId;
	}
}
