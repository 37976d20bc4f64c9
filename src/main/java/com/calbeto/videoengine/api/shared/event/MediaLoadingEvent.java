package com.calbeto.videoengine.api.shared.event;

/**
 * How much of the media has loaded, in percent.
 */
public class MediaLoadingEvent extends VideoEngineEvent {
	private int percentLoaded;

	public int getPercentLoaded() {
		return percentLoaded;
	}

	public void setPercentLoaded(int percentLoaded) {
		this.percentLoaded = percentLoaded;
	}
}
