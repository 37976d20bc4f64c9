/*
 * Asks RichPushWidgetProvider to refresh by broadcasting its REFRESH_ACTION intent, either at once
 * or through an AlarmManager alarm set a given number of milliseconds ahead.
 */
package com.veldato.bravo.bravodish.widget;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

public class RichPushWidgetUtils {
    public static void refreshWidget(Context context) {
        refreshWidget(context, 0);
    }

    public static void refreshWidget(Context context, long timeInMilliseconds) {
        Intent refreshIntent = new Intent(context,
                RichPushWidgetProvider.class);
        refreshIntent
                .setAction(RichPushWidgetProvider.REFRESH_ACTION);

        // A delay of zero or less broadcasts immediately. Example: 5000 schedules an RTC alarm at
        // the current wall-clock time plus five seconds, and an RTC alarm does not wake a sleeping
        // device.
        if (timeInMilliseconds > 0) {
            // Request code 0 and no flags make repeated calls match the same PendingIntent, so a
            // newer alarm replaces any earlier pending one.
            PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0,
                    refreshIntent, 0);
            AlarmManager am = (AlarmManager) context
                    .getSystemService(Context.ALARM_SERVICE);
            am.set(AlarmManager.RTC, System.currentTimeMillis()
                    + timeInMilliseconds, pendingIntent);
        } else {
            context.sendBroadcast(refreshIntent);
        }
    }
}
