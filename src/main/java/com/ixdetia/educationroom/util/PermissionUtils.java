package com.ixdetia.educationroom.util;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import com.ixdetia.educationroom.R;
import com.ixdetia.educationroom.data.PermissionVideoBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Asks for runtime permissions. When some are refused it explains why they are needed and asks
 * again, or, once the system no longer asks, offers the app's settings page. The activity passes
 * its permission result and activity result here; each says true only when every permission asked
 * for is granted.
 */
public class PermissionUtils {
    public static final int REQUEST_CODE_PERMISSION = 0x5101;
    public static final int REQUEST_CODE_SETTING = 0x5102;

    private static PermissionUtilsInter sInter;

    public interface PermissionUtilsInter {
        List<PermissionVideoBean> getApplyPermissions();

        /** A dialog to explain refused permissions; null for the default one. */
        AlertDialog.Builder getTipAlertDialog();

        /** A dialog to send the user to the settings page; null for the default one. */
        AlertDialog.Builder getTipAppSettingAlertDialog();

        /** Takes precedence over getTipAppSettingAlertDialog. */
        Dialog getTipAppSettingDialog();

        /** Takes precedence over getTipAlertDialog. */
        Dialog getTipDialog();
    }

    /**
     * True when all the permissions are granted already; otherwise asks for the missing ones.
     */
    public static boolean checkPermission(Activity activity, PermissionUtilsInter inter) {
        // Kept statically so the result callbacks and the dialog buttons work on the same list. A
        // later call replaces it.
        sInter = inter;
        List<String> missing = new ArrayList<>();
        for (PermissionVideoBean bean : inter.getApplyPermissions()) {
            // Permissions the platform no longer grants are skipped, so they neither block the
            // true result nor get requested.
            if (applies(bean.getPermission())
                    && ContextCompat.checkSelfPermission(activity, bean.getPermission()) != PackageManager.PERMISSION_GRANTED) {
                missing.add(bean.getPermission());
            }
        }
        // An empty list from getApplyPermissions also counts as all granted.
        if (missing.isEmpty()) {
            return true;
        }
        ActivityCompat.requestPermissions(activity, missing.toArray(new String[0]), REQUEST_CODE_PERMISSION);
        return false;
    }

    /**
     * From API 33 the system never grants shared-storage writing, and the app needs none there.
     */
    private static boolean applies(String permission) {
        return !(Manifest.permission.WRITE_EXTERNAL_STORAGE.equals(permission)
                && Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU);
    }

    public static boolean onRequestPermissionsResults(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        // This ignores results for other request codes and results that arrive before any
        // checkPermission. It also ignores a cancelled request, which comes back with empty
        // arrays.
        if (requestCode != REQUEST_CODE_PERMISSION || sInter == null || grantResults.length == 0) {
            return false;
        }
        StringBuilder refused = new StringBuilder();
        boolean askAgain = false;
        for (int i = 0; i < grantResults.length; i++) {
            if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                refused.append('\n').append(describe(permissions[i]));
                // shouldShowRequestPermissionRationale is false once the user has chosen not to be
                // asked again. If it is false for every refused permission, only the settings page
                // can grant them.
                askAgain |= ActivityCompat.shouldShowRequestPermissionRationale(activity, permissions[i]);
            }
        }
        if (refused.length() == 0) {
            return true;
        }
        // The refused permissions follow the message, one per line, each given by its description.
        showTip(activity, !askAgain, activity.getString(askAgain ? R.string.permission_tip_message
                : R.string.permission_setting_message) + refused);
        return false;
    }

    /**
     * Back from the settings page: true when everything is granted now, otherwise asks again.
     */
    public static boolean onActivityResults(Activity activity, int requestCode) {
        // Back from settings, this asks the system again for whatever is still missing instead of
        // showing a tip.
        return requestCode == REQUEST_CODE_SETTING && sInter != null && checkPermission(activity, sInter);
    }

    /**
     * Returns the description from the apply list, or the permission name itself when it is not
     * listed there.
     */
    private static String describe(String permission) {
        for (PermissionVideoBean bean : sInter.getApplyPermissions()) {
            if (bean.getPermission().equals(permission)) {
                return bean.getDescription();
            }
        }
        return permission;
    }

    private static void showTip(final Activity activity, final boolean setting, String message) {
        // A dialog from the interface is shown as it is, without this message or these buttons. A
        // builder from the interface is likewise used without the message.
        Dialog dialog = setting ? sInter.getTipAppSettingDialog() : sInter.getTipDialog();
        if (dialog == null) {
            AlertDialog.Builder builder = setting ? sInter.getTipAppSettingAlertDialog() : sInter.getTipAlertDialog();
            if (builder == null) {
                builder = new AlertDialog.Builder(activity)
                        .setTitle(R.string.permission_tip_title)
                        .setMessage(message)
                        .setNegativeButton(R.string.permission_tip_refuse, null)
                        .setPositiveButton(setting ? R.string.permission_tip_setting : R.string.permission_tip_retry, (d, which) -> {
                            if (setting) {
                                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                        Uri.fromParts("package", activity.getPackageName(), null));
                                // The result comes back through onActivityResults with this code.
                                activity.startActivityForResult(intent, REQUEST_CODE_SETTING);
                            } else {
                                // Asks for the missing permissions again. The outcome arrives in
                                // onRequestPermissionsResults.
                                checkPermission(activity, sInter);
                            }
                        });
            }
            dialog = builder.create();
        }
        dialog.show();
    }
}
