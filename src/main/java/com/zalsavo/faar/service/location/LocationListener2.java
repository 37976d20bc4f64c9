package com.zalsavo.faar.service.location;

/**
 * Told by the filters when quiet hours call for slower location updates, by the given factor.
 */
public interface LocationListener2 {

	void onQuietHours(double backoffMultiplier);
}
