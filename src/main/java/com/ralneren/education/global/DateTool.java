/*
 * Turns a seconds stamp into local "yyyy-MM-dd HH:mm" text: "60" becomes 60000 ms, one minute past
 * the epoch.
 */
package com.ralneren.education.global;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateTool {
    /**
     * @param stamp Unix time in seconds
     */
    public static String stampToDate(String stamp) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault())
                .format(new Date(Long.parseLong(stamp) * 1000L));
    }
}
