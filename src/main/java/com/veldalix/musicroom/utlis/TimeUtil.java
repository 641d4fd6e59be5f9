package com.veldalix.musicroom.utlis;

import java.util.Locale;

/**
 * Times shown on the screens.
 */
public class TimeUtil {

    /** A time in milliseconds as minutes and seconds, e.g. 95000 as "01:35". */
    public static String formatTime(long millis) {
        long seconds = millis / 1000;
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }
}
