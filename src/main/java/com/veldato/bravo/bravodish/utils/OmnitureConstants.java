/*
 * Holds fixed label strings for analytics: screen names, share and sponsor clicks, card names,
 * content types, event keys and video clip metrics. They are compile-time constants, so their text
 * is inlined into callers, and editing a value takes effect only where callers are recompiled.
 */
package com.veldato.bravo.bravodish.utils;

public class OmnitureConstants {

	/**
	 * Player type and clip label for video tracking, which go with the clip metric labels at the
	 * end of the class.
	 */
	public static final String ANALYTICS_VIDEO_PLAYER_TYPE = "ThePlatform";
	public static final String ANALYTICS_VIDEO_PLAYER_CLIP = "Clip";
	/**
	 * Screen names; "Map" here is the same text as ANALYTICS_CT_MAP, so the string alone does not
	 * tell the two apart.
	 */
	public static final String ANALYTICS_SPLASH = "Show Splash Screen";
	public static final String ANALYTICS_FAVORITES = "My Favorites";
	public static final String ANALYTICS_INBOX = "My Messages";
	public static final String ANALYTICS_SETTINGS = "Settings";
	public static final String ANALYTICS_LATEST = "The Latest";
	public static final String ANALYTICS_SWITCHSHOW = "Switch Show";
	public static final String ANALYTICS_MAPS = "Map";
	public static final String ANALYTICS_OFFERS = "Offer";

	/**
	 * Share action labels, one per share channel including mail.
	 */
	public static final String ANALYTICS_SHARE_TWITTCLICK = "Share via Twitter Click";
	public static final String ANALYTICS_SHARE_FBCLICK = "Share via Facebook Click";
	public static final String ANALYTICS_SHARE_INSTACLICK = "Share via Instagram Click";
	public static final String ANALYTICS_SHARE_MAILCLICK = "Share via Mail";

	/**
	 * Sponsor link clicks, plus gallery photo and inbox message clicks.
	 */
	public static final String ANALYTICS_SPONSOR_TWITTCLICK = "Sponsor Twitter Click";
	public static final String ANALYTICS_SPONSOR_FBCLICK = "Sponsor Facebook Click";
	public static final String ANALYTICS_PHOTOCLICK = "Gallery Photo Click";
	public static final String ANALYTICS_INBOX_MSGCLCK = "Inbox Message Click";

	/**
	 * Each value is the prefix "Bravo Dish", then a group word (Share, Sponsor or Gallery), a " -
	 * " separator and the channel, matching the click labels above.
	 */
	public static final String ANALYTICS_CA_SHR_TWITT = "Bravo Dish Share - Twitter";
	public static final String ANALYTICS_CA_SHR_MAIL = "Bravo Dish Share - Mail";
	public static final String ANALYTICS_CA_SHR_INSTA = "Bravo Dish Share - Instagram";
	public static final String ANALYTICS_CA_SHR_FB = "Bravo Dish Share - Facebook";
	public static final String ANALYTICS_CA_SPNSR_TWITT = "Bravo Dish Sponsor - Twitter";
	public static final String ANALYTICS_CA_SPNSR_FB = "Bravo Dish Sponsor - Facebook";
	public static final String ANALYTICS_CA_GLLRY = "Bravo Dish Gallery - Photo";

	/**
	 * Card names; each value ends in " Card", and a caller receives the value's text, not the
	 * constant name.
	 */
	public static final String ANALYTICS_TWITTER_CARD = "Twitter Card";
	public static final String ANALYTICS_MAPCARD = "Maps Card";
	public static final String ANALYTICS_FACEBOOK_CARD = "Facebook Card";
	public static final String ANALYTICS_INSTAGRAMCARD = "Instagram Card";
	public static final String ANALYTICS_MEMECARD = "Who Said it Card";
	public static final String ANALYTICS_GALLERYCARD = "Gallery Card";
	public static final String ANALYTICS_VINECARD = "Vine Card";
	public static final String ANALYTICS_VIDEOCARD = "Video Card";
	public static final String ANALYTICS_WEBVIEWCARD = "Offerpop Card";
	public static final String ANALYTICS_ARTICLECARD = "News Article Card";

	/**
	 * Short content type words; several repeat the channel part of the labels above, as
	 * ANALYTICS_CT_FACEBOOK's text also ends ANALYTICS_CA_SHR_FB.
	 */
	public static final String ANALYTICS_CT_TWITTER = "Twitter";
	public static final String ANALYTICS_CT_OFFERPOP = "Offerpop";
	public static final String ANALYTICS_CT_SPONSOR = "Sponsor";
	public static final String ANALYTICS_CT_SHARE = "Share";
	public static final String ANALYTICS_CT_FACEBOOK = "Facebook";
	public static final String ANALYTICS_CT_INSTAGRAM = "Instagram";
	public static final String ANALYTICS_CT_PHOTO = "Photo";
	public static final String ANALYTICS_CT_QUOTE = "Quote";
	public static final String ANALYTICS_CT_GIF = "Gif";
	public static final String ANALYTICS_CT_GALLERY = "Gallery";
	public static final String ANALYTICS_CT_VINE = "Vine";
	public static final String ANALYTICS_CT_VIDEO = "Video";
	public static final String ANALYTICS_CT_NEWS = "News";
	public static final String ANALYTICS_CT_MAP = "Map";
	public static final String ANALYTICS_CT_SPLASH = "Splash";
	public static final String ANALYTICS_CT_SWITCH = "Switch";
	
	/**
	 * Event keys; the digit in each constant name matches the digit in its text, and they are
	 * declared out of numeric order.
	 */
	public static final String ANALYTICS_EVENT_1 = "Event1";
	public static final String ANALYTICS_EVENT_4 = "Event4";
	public static final String ANALYTICS_EVENT_19 = "Event19";
	public static final String ANALYTICS_EVENT_14 = "Event14";
	public static final String ANALYTICS_EVENT_15 = "Event15";

	/**
	 * Clip metric labels for start, seconds watched and completion.
	 */
	public static final String ANALYTICS_CLIP_SEC_WATCHED = "Clip Seconds Watched";
	public static final String ANALYTICS_CLIP_CMPLT = "Clip Complete";
	public static final String ANALYTICS_CLIP_START = "Clip Start";
	}
