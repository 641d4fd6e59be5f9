/*
 * Formats durations with Locale.US so the digits are always ASCII. Computes day and month bounds
 * with Calendar in the default time zone.
 */
package com.veldalix.musicroom.utlis;

import java.util.Calendar;
import java.util.Locale;

/**
 * Time texts of the screens.
 */
public class TimeUtil {

    /** Milliseconds as minutes and seconds, "mm:ss"; e.g. 30000 gives "00:30". */
    public static String formatTime(long millis) {
        long seconds = millis / 1000;
        // Minutes are not capped at 59: 3723000 gives "62:03".
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }

    /** Milliseconds as hours, minutes and seconds, "HH:mm:ss"; e.g. 3723000 gives "01:02:03". */
    public static String formatDuration(long millis) {
        long seconds = millis / 1000;
        return String.format(Locale.US, "%02d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60);
    }

    /** The first millisecond of the day (default time zone) holding the given instant. */
    public static long getDayMillis(long millis) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(millis);
        // Setting the date with a zero time, and then zeroing the milliseconds, gives local
        // midnight of that day.
        c.set(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH), 0, 0, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTimeInMillis();
    }

    /** The first millisecond of the month (1 to 12). */
    public static long getMonthStartMillis(int year, int month) {
        Calendar c = Calendar.getInstance();
        // clear() zeroes the time fields and milliseconds, so only the date set next counts.
        // Calendar months are 0-based, hence month - 1.
        c.clear();
        c.set(year, month - 1, 1);
        return c.getTimeInMillis();
    }

    /** The first millisecond of the month's last day. */
    public static long getMonthEndMillis(int year, int month) {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(year, month - 1, 1);
        // getActualMaximum gives the month's real length, such as 29 for February in a leap year;
        // the time stays 00:00.
        c.set(Calendar.DAY_OF_MONTH, c.getActualMaximum(Calendar.DAY_OF_MONTH));
        return c.getTimeInMillis();
    }

    /** Seconds as whole minutes begun: 1 to 60 seconds give 1, 0 gives 0. */
    public static int toMinutes(int seconds) {
        // Seconds round up to whole minutes: 61 seconds give 2.
        return (seconds + 59) / 60;
    }
}
