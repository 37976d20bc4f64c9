package com.ralrelix.android.a;

import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.List;

public final class SharedPreferencesWrapper {
    private final SharedPreferences a;

    public SharedPreferencesWrapper(SharedPreferences prefs) {
        this.a = prefs;
    }

    public final boolean a(String key) {
        return a.getBoolean(key, false);
    }

    public synchronized final void a(String key, boolean b) {
        SharedPreferences.Editor editor = a.edit();
        editor.putBoolean(key, b);
        editor.commit();
    }

    public final int b(String key) {
        return a.getInt(key, 0);
    }

    public synchronized final void a(String key, int i) {
        SharedPreferences.Editor editor = a.edit();
        editor.putInt(key, i);
        editor.commit();
    }

    public final long a(String key, long otherwise) {
        return a.getLong(key, otherwise);
    }

    public synchronized final void b(String key, long value) {
        SharedPreferences.Editor editor = a.edit();
        editor.putLong(key, value);
        editor.commit();
    }

    public final float c(String key) {
        return a.getFloat(key, -1.0F);
    }

    public synchronized final void a(String key, float value) {
        SharedPreferences.Editor editor = a.edit();
        editor.putFloat(key, value);
        editor.commit();
    }

    public final void a() {
        List<String> keys = new ArrayList<String>(a.getAll().keySet());
        SharedPreferences.Editor editor = a.edit();

        for (String key : keys) {
            editor.remove(key);
        }

        editor.commit();
    }
}
