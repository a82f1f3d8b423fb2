/*
 * Static helpers that read and write booleans and ints in the app's default shared preferences,
 * fetching the preferences anew on each call. A missing key yields the given default, and writes
 * use commit, so each put has stored its value before it returns.
 */
package com.torbetra.util;

import android.content.Context;
import android.preference.PreferenceManager;

/**
 * 设置读写。Values live in the default SharedPreferences, which NotfBroadcastReceiver and
 * ShakeDetector also read directly.
 */
public final class Prefs {

    public static boolean getBoolean(Context context, String key, boolean defValue) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(key, defValue);
    }

    public static void putBoolean(Context context, String key, boolean value) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean(key, value).commit();
    }

    public static int getInt(Context context, String key, int defValue) {
        return PreferenceManager.getDefaultSharedPreferences(context).getInt(key, defValue);
    }

    public static void putInt(Context context, String key, int value) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putInt(key, value).commit();
    }
}
