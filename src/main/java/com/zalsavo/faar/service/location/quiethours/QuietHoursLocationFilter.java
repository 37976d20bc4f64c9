package com.zalsavo.faar.service.location.quiethours;

import com.ralrelix.android.util.Constants;
import com.zalsavo.faar.service.location.LocationListener2;
import com.zalsavo.faar.service.location.LocationFilter;
import com.zalsavo.faar.service.location.LocationRecord;
import com.zalsavo.faar.service.location.model.LocationEvent;
import com.zalsavo.faar.service.location.sensors.DeviceStateMonitor;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.TimeZone;

/**
 * Filters location events and notifies the listener at night time (22:00 to 06:00) while the device state monitor is not active
 */
public final class QuietHoursLocationFilter implements LocationFilter {

    private final Constants gimbalHelper;

    private final DeviceStateMonitor sensors;

    private LocationListener2 listener;

    public QuietHoursLocationFilter(Constants gimbalHelper, DeviceStateMonitor sensors) {
        this.gimbalHelper = gimbalHelper;
        this.sensors = sensors;
    }

    @Override
    public final boolean isLocationAccepted(LocationEvent location, List<LocationRecord> records) { return true; }

    @Override
    public final void onLocationUpdate(LocationEvent location) {
        // Nothing is reported while the monitor is active, whatever the hour.
        if (!sensors.isActive()) {
            Calendar calendar = new GregorianCalendar(TimeZone.getDefault());
            calendar.setTimeInMillis(System.currentTimeMillis());
            int hour = calendar.get(Calendar.HOUR_OF_DAY);
            // The hour is 0-23 in the device's default time zone, so 22:00 to 05:59 counts as
            // quiet; 21:59 and 06:00 do not.
            boolean quietHours = hour >= 22 || hour < 6;
            if (quietHours) {
                // setListener must be called before an update can arrive in quiet hours, since
                // listener is used without a null check.
                listener.onQuietHours(1.5);
            }
        }
    }

    @Override
    public final void onLocationCleared(LocationEvent location) {}

    public final void setListener(LocationListener2 listener) {
        this.listener = listener;
    }
}
