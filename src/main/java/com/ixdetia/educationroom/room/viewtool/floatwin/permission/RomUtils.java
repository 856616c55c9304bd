package com.ixdetia.educationroom.room.viewtool.floatwin.permission;

import android.os.Build;

/**
 * Which phone maker's system the app runs on; some grant the float window permission their own way.
 */
public class RomUtils {

    public static boolean isVivo() {
        // Matches any maker name that contains the text, in any letter case.
        return Build.MANUFACTURER != null && Build.MANUFACTURER.toLowerCase().contains("vivo");
    }
}
