package com.veldato.bravo.bravodish.holder;

import java.io.Serializable;

/**
 * Episode feed record. The start time is held twice, as isoStartDateUtc text and as the
 * startDateUtc long. This class never converts between them, so the two can disagree.
 */
public class MainFeedData implements Serializable {
	
	
	private String uuid;
	private long duration;
	private String description;
	private Series series;
	private Season season;
	private String title;
	private String episodeNumber;
	private String isoStartDateUtc;
	private long startDateUtc;
	private TimeLine timeline;
	
	

	/**
	 * @return the uuid
	 */
	public String getUuid() {
		return uuid;
	}


	/**
	 * @return the duration
	 */
	public long getDuration() {
		return duration;
	}


	/**
	 * @return the description
	 */
	public String getDescription() {
		return description;
	}


	/**
	 * @return the series
	 */
	public Series getSeries() {
		return series;
	}


	/**
	 * @return the season
	 */
	public Season getSeason() {
		return season;
	}


	/**
	 * @return the title
	 */
	public String getTitle() {
		return title;
	}


	/**
	 * @return the episodeNumber
	 */
	public String getEpisodeNumber() {
		return episodeNumber;
	}


	/**
	 * @return the isoStartDateUtc
	 */
	public String getIsoStartDateUtc() {
		return isoStartDateUtc;
	}


	/**
	 * @return the startDateUtc
	 */
	public long getStartDateUtc() {
		return startDateUtc;
	}


	/**
	 * @return the timeline
	 */
	public TimeLine getTimeline() {
		return timeline;
	}

	
	

}
