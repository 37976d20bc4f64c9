/*
 * Schedules one-shot wake-up alarms through AlarmManager, each named by a dest string. When an
 * alarm fires, the system sends a broadcast with this package's alarm action. The receiver
 * registered in the constructor reads DEST from it and calls that dest's listener. Listeners are
 * held weakly, so the caller must keep its own reference, or the alarm fires with only a logged
 * warning. cancelAlarm drops both the alarm and the listener, and unregister detaches the receiver
 * when the helper is finished.
 */
package com.ralrelix.android.a;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import java.lang.ref.WeakReference;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AlarmHelper {
    private static final Logger log = LoggerFactory.getLogger(AlarmHelper.class);
    private Context context;
    /**
     * Holds one entry per dest, and a later setAlarm for the same dest overwrites it. The weak
     * references keep this map from holding listeners alive.
     */
    private Map<String, WeakReference<AlarmListener>> listeners = new HashMap<String, WeakReference<AlarmListener>>();
    private BroadcastReceiver receiver;
    private AlarmManager alarmManager;

    public AlarmHelper(Context context) {
        this.context = context;
        this.alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

        this.receiver = new BroadcastReceiver() {
            @Override
            public final void onReceive(Context context, Intent intent) {
                String dest = intent.getExtras().getString("DEST");
                log.debug("received broadcast " + dest);
                if (dest != null) {
                    // Dispatch to the listener registered for this alarm, if it is still alive
                    WeakReference<AlarmListener> reference = AlarmHelper.this.listeners.get(dest);
                    // A dest with no entry, because it was cancelled or never set, is ignored
                    // without logging.
                    if (reference != null) {
                        AlarmListener listener = reference.get();
                        if (listener != null) {
                            listener.onAlarm();
                        } else {
                            log.warn("No listener for dest: {}", dest);
                        }
                    }
                }
            }
        };
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.ralrelix.alarms");
        // The receiver is registered at construction, so alarms can be delivered as soon as
        // setAlarm is called.
        this.context.registerReceiver(this.receiver, filter);
    }

    public final void unregister() {
        if (this.receiver != null) {
            this.context.unregisterReceiver(this.receiver);
        }

    }

    public final void setAlarm(long alarmTimeMillis, String dest, AlarmListener listener, String purpose) {
        this.listeners.put(dest, new WeakReference<AlarmListener>(listener));
        PendingIntent pi = this.pendingIntentFor(dest);
        // RTC_WAKEUP takes wall-clock epoch milliseconds and wakes the device. The log turns the
        // delay into minutes, so 90000 ms ahead shows as 1.5.
        this.alarmManager.set(AlarmManager.RTC_WAKEUP, alarmTimeMillis, pi);
        log.debug("Created " + dest + " alarm at " + new Date(alarmTimeMillis) + "   " + (alarmTimeMillis - System.currentTimeMillis()) / 1000.0 / 60.0 + " mins  for: " + purpose);
    }

    private PendingIntent pendingIntentFor(String dest) {
        Intent intent = new Intent();
        intent.setAction("com.ralrelix.alarms");
        intent.putExtra("DEST", dest);
        // Limiting the broadcast to this package keeps other apps from receiving it.
        intent.setPackage(this.context.getPackageName());

        // One request code per destination: the DEST extra alone does not tell PendingIntents apart.
        return PendingIntent.getBroadcast(this.context, dest.hashCode(), intent, PendingIntent.FLAG_CANCEL_CURRENT);
    }

    /**
     * The alarm is found through a PendingIntent built the same way, with the same action, package
     * and request code.
     */
    public final void cancelAlarm(String dest) {
        PendingIntent pi = this.pendingIntentFor(dest);
        this.alarmManager.cancel(pi);
        this.listeners.remove(dest);
        log.debug("Cancelled " + dest + " alarm ");
    }

    /**
     * Runs inside the receiver's onReceive when its dest's alarm arrives.
     */
    public interface AlarmListener {
        void onAlarm();
    }
}
