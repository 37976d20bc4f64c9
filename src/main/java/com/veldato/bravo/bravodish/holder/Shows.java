package com.veldato.bravo.bravodish.holder;

import java.io.Serializable;
import java.util.List;

/**
 * Full data for one show. Unlike ShowList it has setters, so callers can overwrite the name,
 * image, keys and ad strings after loading.
 */
public class Shows implements Serializable {


    private String showId;
    private String showImg;
    private String showAdString;
    private String show120x60Ads;
    private List<MenuListItem> menuList;
    private String showName;
    private String watchWithKey;
    private String uAInboxKey;
    /**
     * season is plain text here, not the Season type used by MainFeedData.
     */
    private String season;
    private String persistentMapAPI;
    private ShowSplash showSplash;
    private ShowLogos showLogos;
    /**
     * Kept as a string; nothing here parses or compares it.
     */
    private String showUpdatedTime;

    public String getShowName() {
        return showName;
    }

    public String getShowId() {
        return showId;
    }

    public String getShowUpdatedTime() {
        return showUpdatedTime;
    }

    /**
     * @param showName the showName to set
     */
    public void setShowName(String showName) {
        this.showName = showName;
    }

    /**
     * @return the showImg
     */
    public String getShowImg() {
        return showImg;
    }

    /**
     * @param showImg the showImg to set
     */
    public void setShowImg(String showImg) {
        this.showImg = showImg;
    }
    /**
     * @return the watchWithKey
     */
    public String getWatchWithKey() {
        return watchWithKey;
    }
    /**
     * @param watchWithKey the watchWithKey to set
     */
    public void setWatchWithKey(String watchWithKey) {
        this.watchWithKey = watchWithKey;
    }
    /**
     * @return the uAInboxKey
     */
    public String getuAInboxKey() {
        return uAInboxKey;
    }
    /**
     * @param uAInboxKey the uAInboxKey to set
     */
    public void setuAInboxKey(String uAInboxKey) {
        this.uAInboxKey = uAInboxKey;
    }
    /**
     * @return the show120x60Ads
     */
    public String getShow120x60Ads() {
        return show120x60Ads;
    }
    /**
     * @param show120x60Ads the show120x60Ads to set
     */
    public void setShow120x60Ads(String show120x60Ads) {
        this.show120x60Ads = show120x60Ads;
    }
    /**
     * @return the persistentMapAPI
     */
    public String getPersistentMapAPI() {
        return persistentMapAPI;
    }
    /**
     * @param persistentMapAPI the persistentMapAPI to set
     */
    public void setPersistentMapAPI(String persistentMapAPI) {
        this.persistentMapAPI = persistentMapAPI;
    }
    /**
     * @return the showAdString
     */
    public String getShowAdString() {
        return showAdString;
    }
    /**
     * @param showAdString the showAdString to set
     */
    public void setShowAdString(String showAdString) {
        this.showAdString = showAdString;
    }

    /**
     * @return the menuList
     */
    public List<MenuListItem> getMenuList() {
        return menuList;
    }

    /**
     * @return the showSplash
     */
    public ShowSplash getShowSplash() {
        return showSplash;
    }
    /**
     * showLogos and showSplash have no setters, unlike most fields here.
     */
    public ShowLogos getShowLogos() {
        return showLogos;
    }

    public String getSeason() {
        return season;
    }
}
