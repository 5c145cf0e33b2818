/*
 * Formats durations and timestamps as strings. The date helpers share one private formatter
 * method, which uses the default locale and time zone.
 */
package com.brarovex.library.kit;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class StringUtil {

    private static final long WEEK_MILLIS = 7L * 24 * 60 * 60 * 1000;

    public static String formatDate(int seconds) {
        // Minutes are not wrapped into hours: 125 gives "02:05", and 3725 gives "62:05".
        return String.format(Locale.getDefault(), "%02d:%02d", seconds / 60, seconds % 60);
    }

    public static String formatLongDate(long millis) {
        return format("MM月dd日", millis);
    }

    public static String formatUnlockTime(long beginMillis, int weeks) {
        // WEEK_MILLIS is a long, so weeks * WEEK_MILLIS is computed in long arithmetic and cannot
        // overflow int.
        return formatLongDate(beginMillis + weeks * WEEK_MILLIS);
    }

    public static String formatLongDateYMD(long seconds) {
        // These methods take seconds, so they multiply by 1000 to get the milliseconds that Date
        // expects.
        return format("yyyy-MM-dd", seconds * 1000);
    }

    public static String longToString11(long seconds) {
        return format("yyyy-MM-dd HH:mm:ss", seconds * 1000);
    }

    private static String format(String pattern, long millis) {
        // A new SimpleDateFormat is built on every call, so no formatter instance is shared
        // between threads.
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(millis));
    }
}
