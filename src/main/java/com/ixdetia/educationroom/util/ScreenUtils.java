package com.ixdetia.educationroom.util;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.DisplayCutout;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowInsets;
import android.view.WindowManager;
import android.widget.FrameLayout;

/**
 * Screen sizes and the sizes of the standard room's parts, in px. The landscape room is a status bar
 * on top (1/18 of the height), a tool bar at the bottom (1/9), a video column on the right and the
 * 16:9 courseware page in what is left.
 */
public class ScreenUtils {

    public static int getScreenWidth(Context context) {
        return getMetrics(context).widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return getMetrics(context).heightPixels;
    }

    private static DisplayMetrics getMetrics(Context context) {
        DisplayMetrics dm = new DisplayMetrics();
        ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(dm);
        return dm;
    }

    /**
     * Depth of the display cutout (notch) in px, 0 without one or before the window is attached.
     */
    public static int getNotchHeight(Context context) {
        // DisplayCutout exists from API 28, and only an activity has a window to ask.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P || !(context instanceof Activity)) {
            return 0;
        }
        // getRootWindowInsets is null until the decor view is attached.
        WindowInsets insets = ((Activity) context).getWindow().getDecorView().getRootWindowInsets();
        DisplayCutout cutout = insets == null ? null : insets.getDisplayCutout();
        if (cutout == null) {
            return 0;
        }
        // Takes the deepest inset on any side, since which side the notch is on depends on the
        // rotation.
        return Math.max(Math.max(cutout.getSafeInsetLeft(), cutout.getSafeInsetRight()),
                Math.max(cutout.getSafeInsetTop(), cutout.getSafeInsetBottom()));
    }

    static int getNetBarHeight(Context context) {
        // Integer division: a screen 1080px high gives 60.
        return getScreenHeight(context) / 18;
    }

    private static int getToolBarHeight(Context context) {
        // 1080 / 9 = 120.
        return getScreenHeight(context) / 9;
    }

    /**
     * Width of the right video column: what the 16:9 page leaves, at least a sixth of the screen.
     */
    private static int getVideoColumnWidth(Context context) {
        int width = getScreenWidth(context) - getNotchHeight(context);
        int pageHeight = getScreenHeight(context) - getNetBarHeight(context) - getToolBarHeight(context);
        // Example, 2340x1080 with no notch: the page height is 1080-60-120 = 900, whose 16:9 width
        // is 1600. That leaves 2340-1600 = 740, which is above the minimum of 2340/6 = 390.
        return Math.max(width - pageHeight * 16 / 9, getScreenWidth(context) / 6);
    }

    /**
     * Height of the courseware page between the status bar and the tool bar; its width is 16:9 of it.
     */
    public static int getWhiteWebHeight(Context context) {
        int pageHeight = getScreenHeight(context) - getNetBarHeight(context) - getToolBarHeight(context);
        int width = getScreenWidth(context) - getNotchHeight(context) - getVideoColumnWidth(context);
        // Same screen: 2340-740 = 1600 wide, and 1600*9/16 = 900, so the height is 900. At
        // 1280x1080 the column is 213 and the width bound gives 600.
        return Math.min(pageHeight, width * 9 / 16);
    }

    public static void setButtonToolHeight(Activity activity, View view) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        params.height = getToolBarHeight(activity);
        view.setLayoutParams(params);
    }

    public static void setVideoWidth(Activity activity, View view) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        params.width = getVideoColumnWidth(activity);
        view.setLayoutParams(params);
    }

    /**
     * Right panels, full height: chat and people take a third of the width, the whiteboard tools a tenth.
     */
    public static ViewGroup.LayoutParams getChatView(Context context) {
        // The params are FrameLayout ones, meant for a FrameLayout parent.
        return new FrameLayout.LayoutParams(getScreenWidth(context) / 3, getScreenHeight(context));
    }

    public static ViewGroup.LayoutParams getPersonnelView(Context context) {
        return new FrameLayout.LayoutParams(getScreenWidth(context) / 3, getScreenHeight(context));
    }

    public static ViewGroup.LayoutParams getWhiteToolView(Context context) {
        return new FrameLayout.LayoutParams(getScreenWidth(context) / 10, getScreenHeight(context));
    }
}
