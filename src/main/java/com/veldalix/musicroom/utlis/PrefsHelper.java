/*
 * Static wrapper over one SharedPreferences file opened in private mode. init must run first: the
 * constructor stores the context and the preferences in static fields that every accessor reads,
 * and a later init replaces them. Each put writes with commit, which blocks until the file is
 * saved.
 */
package com.veldalix.musicroom.utlis;

import android.content.Context;
import android.content.SharedPreferences;

public class PrefsHelper {
    public static String prefsName;

    private static Context appContext;
    private static SharedPreferences prefs;

    private PrefsHelper(final Context context, String name) {
        appContext = context;
        prefs = appContext.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public static void init(Context context, String name) {
        new PrefsHelper(context, name);
    }

    /**
     * Unlike the string methods, the int and boolean methods do not check prefs, so calling them
     * before init throws NullPointerException.
     */
    public static int getInt(String key, int defaultValue) {
        return prefs.getInt(key, defaultValue);
    }

    public static void putInt(String key, int value) {
        prefs.edit().putInt(key, value).commit();
    }

    public static boolean getBoolean(String key, boolean defaultValue) {
        return prefs.getBoolean(key, defaultValue);
    }

    public static void putBoolean(String key, boolean value) {
        prefs.edit().putBoolean(key, value).commit();
    }


    public static String getString(String key, String defaultValue) {

        // Before init this returns the default instead of failing.
        if (prefs == null) {
            return defaultValue;
        }
        return prefs.getString(key, defaultValue);
    }

    public static void putString(String key, String value) {
        if (prefs == null) {
            return;
        }
        prefs.edit().putString(key, value).commit();
    }

    /**
     * Removes every key in the file.
     */
    public static void clearAll() {
        if (prefs == null) {
            return;
        }
        prefs.edit().clear().commit();

    }
}
