package com.syrira.syriraSDK.core.storage;

import android.content.SharedPreferences;

import java.util.Map;

/**
 * Reads and writes the SDK's stored values.
 */
public class SessionHandler {

    public final SharedPreferences preferences;

    public SessionHandler(SharedPreferences preferences) {
        this.preferences = preferences;
    }

    /** The stored string, or null. */
    public String getString(String key) {
        return preferences.getString(key, null);
    }

    public String getString(String key, String defValue) {
        return preferences.getString(key, defValue);
    }

    public void putString(String key, String value) {
        preferences.edit().putString(key, value).apply();
    }

    public boolean getBoolean(String key, boolean defValue) {
        return preferences.getBoolean(key, defValue);
    }

    public void putBoolean(String key, boolean value) {
        preferences.edit().putBoolean(key, value).apply();
    }

    public long getLong(String key, long defValue) {
        return preferences.getLong(key, defValue);
    }

    public void putLong(String key, long value) {
        preferences.edit().putLong(key, value).apply();
    }

    public void remove(String key) {
        preferences.edit().remove(key).apply();
    }

    public Map<String, ?> getAll() {
        return preferences.getAll();
    }
}
