package com.ixdetia.educationroom.util;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

/**
 * Fits the room's title (network) bar to the screen.
 */
public class StatusBarUtil {

    /**
     * Gives the bar its height and moves its content clear of a notch on the left.
     */
    public static void setTitleRelativeLayoutBar(Activity activity, View view) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        // 1/18 of the screen height, the room's status-bar share.
        params.height = ScreenUtils.getNetBarHeight(activity);
        view.setLayoutParams(params);
        // The left padding takes the notch depth; the other paddings are kept.
        view.setPadding(ScreenUtils.getNotchHeight(activity), view.getPaddingTop(), view.getPaddingRight(), view.getPaddingBottom());
    }
}
