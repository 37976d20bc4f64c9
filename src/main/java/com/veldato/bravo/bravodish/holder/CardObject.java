/*
 * Serializable payload behind a Card, with fields for many content shapes at once: video, tweet,
 * social, ad, user, images, points of interest, logos, sponsors, tile and cast lists, and plain
 * strings. All fields are private with getters only, so any field the incoming data lacks stays
 * null, and readers must null-check each one before use.
 */
package com.veldato.bravo.bravodish.holder;

import java.io.Serializable;
import java.util.List;

public class CardObject implements Serializable {



    /**
     * The single thumbnail uses CardObjectLogos, the same type as the elements of the logos and
     * photos lists.
     */
    private CardObjectLogos thumbnail;


    private String title;
    private String subtitle;
    private Video video;
    private String uuid;
    private String playerId;


    private CardObjectSocial social;


    /**
     * Ad wraps its own CardObjectImage, separate from the image field below.
     */
    private Ad ad;

    /**
     * image and link share ImageAddress, which carries only a url string.
     */
    private ImageAddress image;
    private ImageAddress link;


    private List<CardObjectPOI> pointsOfInterest;
    private CardObjectUser user;
    private CardObjectTweet tweet;
    private String caption;
    private String networkAccountId;
    private String objectType;
    private List<CardObjectLogos> logos;
    private List<CardObjectSponsors> sponsors;
    /**
     * heroes, tilesSmall, tilesLarge and casts all hold CardObjectOtherItem, each exposing only an
     * image; the four lists differ by field name alone.
     */
    private List<CardObjectOtherItem> heroes;
    private List<CardObjectOtherItem> tilesSmall;
    private List<CardObjectOtherItem> tilesLarge;
    private List<CardObjectOtherItem> casts;
    private String postUrl;
    private String primaryUrl;
    private String postEmbedCode;
    private String message;
    private String feedPid;
    private List<CardObjectLogos> photos;
    /**
     * Kept as an array, unlike the List used for hashtags in Card; getHashtags returns this same
     * array, so writes into it by a caller show in this object.
     */
    private String[] hashtags;


    /**
     * Returns the stored list itself, so edits by the caller change this object's data.
     */
    public List<CardObjectLogos>  getPhotos() {
        return photos;
    }


    public CardObjectSocial getSocial() {
        return social;
    }

    public CardObjectLogos getThumbnail() {
        return thumbnail;
    }

    public String getTitle() {
        return title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public Video getVideo() {
        return video;
    }

    public CardObjectTweet getTweet() {
        return tweet;
    }

    public Ad getAd() {
        return ad;
    }

    public ImageAddress getImage() {
        return image;
    }


    public List<CardObjectPOI> getPointsOfInterest() {
        return pointsOfInterest;
    }
    public CardObjectUser getUser() {
        return user;
    }


    public String getCaption() {
        return caption;
    }

    public String getNetworkAccountId() {
        return networkAccountId;
    }

    public String getPlayerId() {
        return playerId;
    }

    public String getFeedPid() {
        return feedPid;
    }

    public String getUuid() {
        return uuid;
    }

    public String getObjectType() {
        return objectType;
    }

    public List<CardObjectLogos> getLogos() {
        return logos;
    }

    public List<CardObjectSponsors> getSponsors() {
        return sponsors;
    }

    public List<CardObjectOtherItem>  getHeroes() {
        return heroes;
    }

    public List<CardObjectOtherItem>  getTilesSmall() {
        return tilesSmall;
    }

    public List<CardObjectOtherItem>  getTilesLarge() {
        return tilesLarge;
    }

    public List<CardObjectOtherItem>  getCasts() {
        return casts;
    }

    public String getPostUrl() {
        return postUrl;
    }

    public String getPrimaryUrl() {
        return primaryUrl;
    }

    public String getPostEmbedCode() {
        return postEmbedCode;
    }

    public String getMessage() {
        return message;
    }

    public ImageAddress getLink() {
        return link;
    }

    public String[] getHashtags() {
        return hashtags;
    }
}
