/*
 * Stand-in for Urban Airship's LocationRequestOptions (UA Android SDK, served by no registry): the
 * priority, minimum distance and minimum time of location updates.
 */
package com.urbanairship.location;

import java.util.concurrent.TimeUnit;

public class LocationRequestOptions {
	private final int priority;
	private final float minDistance;
	private final long minTime;

	private LocationRequestOptions(Builder builder) {
		priority = builder.priority;
		minDistance = builder.minDistance;
		minTime = builder.minTime;
	}

	public int getPriority() {
		return priority;
	}

	public float getMinDistance() {
		return minDistance;
	}

	/** The minimum time between updates in milliseconds. */
	public long getMinTime() {
		return minTime;
	}

	public static class Builder {
		private int priority = 2;
		private float minDistance = 800;
		private long minTime = TimeUnit.MINUTES.toMillis(5);

		public Builder setPriority(int priority) {
			this.priority = priority;
			return this;
		}

		public Builder setMinDistance(float meters) {
			minDistance = meters;
			return this;
		}

		public Builder setMinTime(long time, TimeUnit unit) {
			minTime = unit.toMillis(time);
			return this;
		}

		public LocationRequestOptions create() {
			return new LocationRequestOptions(this);
		}
	}
}
