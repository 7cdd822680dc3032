/*
 * Thin wrappers over the context's default SharedPreferences; writes use apply, which updates
 * memory at once and writes to disk in the background, so a later getString sees the value but a
 * failed disk write goes unreported.
 */
package com.project.gugu.music.utils;

import android.content.Context;
import android.preference.PreferenceManager;

/**
 * Values kept in the app's default preferences.
 */
public class PreferencesUtils {

    public static String getString(Context context, String key, String defValue) {
        return PreferenceManager.getDefaultSharedPreferences(context).getString(key, defValue);
    }

    public static void putString(Context context, String key, String value) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString(key, value).apply();
    }

    public static void putLong(Context context, String key, long value) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putLong(key, value).apply();
    }
}
