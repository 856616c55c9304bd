package com.ixdetia.educationroom.room.viewtool.floatwin.permission;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

/**
 * Checks and asks for the permission to draw the float window over other apps.
 */
public class FloatWinPermissionCompat {
    private static final FloatWinPermissionCompat INSTANCE = new FloatWinPermissionCompat();

    public static FloatWinPermissionCompat getInstance() {
        return INSTANCE;
    }

    /**
     * Before Android 6 the permission is granted at install time.
     */
    public boolean check(Context context) {
        // The version check must come first, since Settings.canDrawOverlays exists only from
        // Android 6.
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.canDrawOverlays(context);
    }

    /**
     * 0 when granted, 1 when not, as vivo's own permission manager reports it.
     */
    public int getVivoFloatPermissionStatus(Context context) {
        // Derived from check(), so it always agrees with it.
        return check(context) ? 0 : 1;
    }

    /**
     * Opens the system screen that grants this app the float window permission.
     */
    public void apply(Activity activity) {
        // The package URI opens this app's own entry rather than the list of apps. The grant is
        // seen only by a later check(), as no result comes back.
        Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                Uri.parse("package:" + activity.getPackageName()));
        activity.startActivity(intent);
    }

    /**
     * vivo grants it on the app's own settings page.
     */
    public void appLication(Activity activity) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.parse("package:" + activity.getPackageName()));
        activity.startActivity(intent);
    }
}
