/*
 * Wraps Android's Log with one method per level, each of which writes only when DEBUG is true.
 */
package com.veldalix.musicroom.utlis;

import android.util.Log;

public class Logger {
    /**
     * While this is false, every method here does nothing; setting it to true turns on all five
     * levels at once.
     */
    public static final boolean DEBUG = false;

    public static void verbose(String tag, String content) {
        if (DEBUG) {
            Log.v(tag, content);
        }
    }

    public static void debug(String tag, String content) {
        if (DEBUG) {
            Log.d(tag, content);
        }
    }

    public static void info(String tag, String content) {
        if (DEBUG) {
            Log.i(tag, content);
        }
    }

    public static void warn(String tag, String content) {
        if (DEBUG) {
            Log.w(tag, content);
        }
    }

    public static void error(String tag, String content) {
        if (DEBUG) {
            Log.e(tag, content);
        }
    }
}
