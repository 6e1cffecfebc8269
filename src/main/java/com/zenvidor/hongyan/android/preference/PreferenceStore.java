/*
 * Wraps one SharedPreferences file; puts gather in one shared editor until apply() writes them
 * asynchronously and drops that editor.
 */
package com.zenvidor.hongyan.android.preference;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * A named SharedPreferences file. It can also act as its own editor: put values, then apply().
 */
public class PreferenceStore {

    private static final String DEFAULT_NAME = "hongyan_preferences";

    private final SharedPreferences preferences;
    /**
     * Created on first use and reused by every put until apply(); values put before apply() are
     * not yet seen by the get methods.
     */
    private SharedPreferences.Editor editor;

    private PreferenceStore(SharedPreferences preferences) {
        this.preferences = preferences;
    }

    public static PreferenceStore getInstance(Context context) {
        return getInstance(context, DEFAULT_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Instances are not cached, so two stores of the same file each have their own pending editor.
     */
    public static PreferenceStore getInstance(Context context, String name, int mode) {
        return new PreferenceStore(context.getSharedPreferences(name, mode));
    }

    public SharedPreferences.Editor edit() {
        if (editor == null) {
            editor = preferences.edit();
        }
        return editor;
    }

    public boolean getBoolean(String key, boolean defValue) {
        return preferences.getBoolean(key, defValue);
    }

    public String getString(String key, String defValue) {
        return preferences.getString(key, defValue);
    }

    public PreferenceStore putString(String key, String value) {
        edit().putString(key, value);
        return this;
    }

    public PreferenceStore putBoolean(String key, boolean value) {
        edit().putBoolean(key, value);
        return this;
    }

    /**
     * Setting editor to null lets the next put open a fresh editor instead of reusing the applied
     * one.
     */
    public void apply() {
        edit().apply();
        editor = null;
    }
}
