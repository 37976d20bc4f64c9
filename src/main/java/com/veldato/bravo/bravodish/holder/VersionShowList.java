package com.veldato.bravo.bravodish.holder;

import java.io.Serializable;
import java.util.List;

/**
 * Top-level versioned payload with show list, shows, splash and app properties. The update times
 * are strings and are never parsed here.
 */
public class VersionShowList implements Serializable {


	private List<ShowList> showList;
	private List<Shows> shows;
	private String versionUpdateTime;
	private Splash splash;
	private String  splashUpdateTime;
	private AppProperties appProperties;



	/**
	 * @return the splashUpdateTime
	 */
	public String getSplashUpdateTime() {
		return splashUpdateTime;
	}

	/**
	 * @return the versionUpdateTime
	 */
	public String getVersionUpdateTime() {
		return versionUpdateTime;
	}

	/**
	 * @return the splash
	 */
	public Splash getSplash() {
		return splash;
	}

	/**
	 * @return the shows
	 */
	public List<Shows> getShows() {
		return shows;
	}

	/**
	 * @return the showList
	 */
	public List<ShowList> getShowList() {
		return showList;
	}

	/**
	 * @param shows the shows to set
	 */
	public void setShows(List<Shows> shows) {
		this.shows = shows;
	}

	/**
	 * @return appProperties
	 */
	public AppProperties getAppProperties(){
		return appProperties;
	}


}
