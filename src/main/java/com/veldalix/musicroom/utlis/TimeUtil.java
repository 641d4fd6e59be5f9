package com.veldalix.musicroom.utlis;

import java.util.Locale;

/**
 * Time texts of the screens.
 */
public class TimeUtil {

    /** Milliseconds as minutes and seconds, "mm:ss"; e.g. 30000 gives "00:30". */
    public static String formatTime(long millis) {
        long seconds = millis / 1000;
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }

    /** Milliseconds as hours, minutes and seconds, "HH:mm:ss"; e.g. 3723000 gives "01:02:03". */
    public static String formatDuration(long millis) {
        long seconds = millis / 1000;
        return String.format(Locale.US, "%02d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60);
    }
}
