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
    private static final Logger a_4 = LoggerFactory.getLogger(AlarmHelper.class);
    private Context b;
    private Map<String, WeakReference<a_2>> e = new HashMap<String, WeakReference<a_2>>();
    private BroadcastReceiver d;
    private AlarmManager c;

    public AlarmHelper(Context context) {
        this.b = context;
        this.c = (AlarmManager) context.getSystemService("alarm");

        this.d = new BroadcastReceiver() {
            @Override
            public final void onReceive(Context context, Intent intent) {
                String dest = intent.getExtras().getString("DEST");
                a_4.debug("received broadcast " + dest);
                if (dest != null) {
                    // Dispatch to the listener registered for this alarm, if it is still alive
                    WeakReference<a_2> reference = AlarmHelper.this.e.get(dest);
                    if (reference != null) {
                        a_2 listener = reference.get();
                        if (listener != null) {
                            listener.c();
                        } else {
                            a_4.warn("No listener for dest: {}", dest);
                        }
                    }
                }
            }
        };
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.ralrelix.alarms");
        this.b.registerReceiver(this.d, filter);
    }

    public final void a() {
        if (this.d != null) {
            this.b.unregisterReceiver(this.d);
        }

    }

    public final void a(long alarmTimeMillis, String dest, a_2 listener, String purpose) {
        this.e.put(dest, new WeakReference<a_2>(listener));
        PendingIntent pi = this.b(dest);
        this.c.set(0, alarmTimeMillis, pi);
        a_4.debug("Created " + dest + " alarm at " + new Date(alarmTimeMillis) + "   " + (double) (alarmTimeMillis - System.currentTimeMillis()) / 1000.0 / 60.0 + " mins  for: " + purpose);
    }

    private PendingIntent b(String dest) {
        Intent intent = new Intent();
        intent.setAction("com.ralrelix.alarms");
        intent.putExtra("DEST", dest);
        intent.setPackage(this.b.getPackageName());

        // One request code per destination: the DEST extra alone does not tell PendingIntents apart.
        return PendingIntent.getBroadcast(this.b, dest.hashCode(), intent, 268435456);
    }

    public final void a(String dest) {
        PendingIntent pi = this.b(dest);
        this.c.cancel(pi);
        this.e.remove(dest);
        a_4.debug("Cancelled " + dest + " alarm ");
    }

    public interface a_2 {
        void c();
    }
}
