package com.ixdetia.educationroom.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateUtils {

    /**
     * Time passed since startMillis, as "HH:mm:ss" (hours go past 24).
     */
    public static String getDateToToday(long startMillis) {
        // A start time in the future gives 00:00:00, not a negative time.
        long seconds = Math.max(0, (System.currentTimeMillis() - startMillis) / 1000);
        // For example, 3725 s gives "01:02:05", and 90000 s gives "25:00:00".
        return String.format(Locale.US, "%02d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60);
    }

    /**
     * Epoch seconds as "yyyy-MM-dd HH:mm:ss" in local time.
     */
    public static String getDateToStringLong(String epochSeconds) {
        // The text must be a decimal number of seconds; anything else throws.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date(Long.parseLong(epochSeconds) * 1000));
    }
}
