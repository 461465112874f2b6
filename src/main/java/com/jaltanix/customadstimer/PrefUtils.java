package com.jaltanix.customadstimer;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The custom-ads library's own preferences: the stored ad config and the house-ad counters.
 * The Application calls init before any ad is loaded.
 */
public class PrefUtils {
    private static SharedPreferences prefs;

    public static void init(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences("customadstimer", Context.MODE_PRIVATE);
    }

    public static int getInt(String key, int defValue) {
        return prefs.getInt(key, defValue);
    }

    public static void putInt(String key, int value) {
        prefs.edit().putInt(key, value).apply();
    }

    public static String getString(String key, String defValue) {
        return prefs.getString(key, defValue);
    }

    public static void putString(String key, String value) {
        prefs.edit().putString(key, value).apply();
    }

    public static boolean getBoolean(String key, boolean defValue) {
        return prefs.getBoolean(key, defValue);
    }

    public static void putBoolean(String key, boolean value) {
        prefs.edit().putBoolean(key, value).apply();
    }
}
