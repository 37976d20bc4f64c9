package com.zalsavo.faar.service.location;

import com.zalsavo.faar.service.location.model.LocationEvent;

import java.util.List;

/**
 * A step of the location chain: judges each fix and hears of updates and clears.
 */
public interface LocationFilter {

	boolean isLocationAccepted(LocationEvent location, List<LocationRecord> records);

	void onLocationUpdate(LocationEvent location);

	void onLocationCleared(LocationEvent location);
}
