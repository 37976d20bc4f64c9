/*
 * Checks that QuietHoursLocationFilter passes its listener a value for an idle device at night,
 * and not for an interactive device or at other hours. updateAt shifts the default time zone so
 * that local time reads hour:30, then feeds one update to a fresh filter. told collects the values
 * across calls, and restoreZone puts the zone back.
 */
package com.zalsavo.faar.service.location.quiethours;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.PowerManager;

import com.ralrelix.android.util.Constants;
import com.zalsavo.faar.service.location.model.LocationEvent;
import com.zalsavo.faar.service.location.sensors.DeviceStateMonitor;

import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class QuietHoursLocationFilterTest {

	private final TimeZone zone = TimeZone.getDefault();
	private final Context context = RuntimeEnvironment.getApplication();
	private final List<Double> told = new ArrayList<Double>();

	@After
	public void restoreZone() {
		TimeZone.setDefault(zone);
	}

	/** Sets the default zone so that the local time now is hour:30, and sends one update. */
	private void updateAt(int hour, boolean interactive) {
		shadowOf((PowerManager) context.getSystemService(Context.POWER_SERVICE)).setIsInteractive(interactive);
		long minuteOfDay = System.currentTimeMillis() / 60000 % 1440;
		// Example: at 14:10 UTC minuteOfDay is 850. Hour 23 gives 1410 - 850 = 560, so GMT+09:20.
		// Hour 5 gives 920, which exceeds 720 and becomes -520, so GMT-08:40.
		long offset = ((hour * 60 + 30 - minuteOfDay) % 1440 + 1440) % 1440;
		if (offset > 720) {
			offset -= 1440;
		}
		TimeZone.setDefault(TimeZone.getTimeZone(
				String.format("GMT%s%02d:%02d", offset < 0 ? "-" : "+", Math.abs(offset) / 60, Math.abs(offset) % 60)));
		QuietHoursLocationFilter filter = new QuietHoursLocationFilter(new Constants(), new DeviceStateMonitor(context));
		filter.setListener(told::add);
		filter.onLocationUpdate(new LocationEvent());
	}

	@Test
	public void idleDeviceAtNightAsksForSlowerUpdates() {
		updateAt(23, false);
		assertEquals(List.of(1.5), told);
	}

	@Test
	public void quietHoursRunFromTenToSixOnlyWhileIdle() {
		updateAt(21, false);
		updateAt(6, false);
		updateAt(23, true);
		assertEquals(0, told.size());
		// The updates at 22:30 and 5:30 while idle each add one value.
		updateAt(22, false);
		updateAt(5, false);
		assertEquals(2, told.size());
	}
}
