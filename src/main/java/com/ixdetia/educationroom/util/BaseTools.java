/*
 * Supplies a static display measurement for activities.
 */
package com.ixdetia.educationroom.util;

import android.app.Activity;
import android.util.DisplayMetrics;

public class BaseTools {

    /**
     * Height of the activity's display in px.
     */
    public static int getWindowsHeight(Activity activity) {
        DisplayMetrics dm = new DisplayMetrics();
        // getMetrics can leave out system bars, so the height may be smaller than the physical
        // screen's.
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        return dm.heightPixels;
    }
}
