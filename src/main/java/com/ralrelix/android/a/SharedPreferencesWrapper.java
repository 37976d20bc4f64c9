/*
 * Typed reads and writes over one SharedPreferences instance. Each getter returns a fixed default
 * when the key is absent, and each setter commits a single value synchronously. The setters are
 * synchronized on the wrapper; the getters are not. clear removes every key present at the moment
 * it is called.
 */
package com.ralrelix.android.a;

import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.List;

public final class SharedPreferencesWrapper {
    private final SharedPreferences prefs;

    public SharedPreferencesWrapper(SharedPreferences prefs) {
        this.prefs = prefs;
    }

    public final boolean getBoolean(String key) {
        // An absent key reads as false, the same as a stored false.
        return prefs.getBoolean(key, false);
    }

    public synchronized final void setBoolean(String key, boolean value) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(key, value);
        // commit writes to storage before returning, so a read right after sees the new value.
        editor.commit();
    }

    public final int getInt(String key) {
        // An absent key reads as 0, which cannot be told apart from a stored 0.
        return prefs.getInt(key, 0);
    }

    public synchronized final void setInt(String key, int value) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt(key, value);
        editor.commit();
    }

    public final long getLong(String key, long otherwise) {
        return prefs.getLong(key, otherwise);
    }

    public synchronized final void setLong(String key, long value) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putLong(key, value);
        editor.commit();
    }

    public final float getFloat(String key) {
        // An absent key reads as -1.0, so callers can tell it apart from a stored 0.
        return prefs.getFloat(key, -1.0F);
    }

    public synchronized final void setFloat(String key, float value) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putFloat(key, value);
        editor.commit();
    }

    public final void clear() {
        // The keys are copied into a list first. On an empty store the loop queues nothing.
        List<String> keys = new ArrayList<String>(prefs.getAll().keySet());
        SharedPreferences.Editor editor = prefs.edit();

        for (String key : keys) {
            editor.remove(key);
        }

        // Every queued removal is applied in this one commit.
        editor.commit();
    }
}
