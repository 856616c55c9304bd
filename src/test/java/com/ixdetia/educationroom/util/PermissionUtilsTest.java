/*
 * Walks the join permission flow. permissionInit requests missing permissions and reports false,
 * and onRequestPermissionsResults returns true only for the matching request code with every
 * result granted. Once the shadow application grants them, permissionInit passes and returning
 * from settings succeeds.
 */
package com.ixdetia.educationroom.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class PermissionUtilsTest {
    private static final int G = PackageManager.PERMISSION_GRANTED;
    private static final int D = PackageManager.PERMISSION_DENIED;

    @Test
    public void joinPermissionsAreAskedAndGoOnOnlyWhenAllAreGranted() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        assertFalse(EnterViewUtil.create(activity).permissionInit());

        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        // shared storage is never granted from API 33 on, so it is not asked for there
        String[] asked = {Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_PHONE_STATE};
        assertArrayEquals(asked, request.requestedPermissions);

        // One denial among three results returns false and shows a dialog.
        assertFalse(PermissionUtils.onRequestPermissionsResults(activity, request.requestCode, asked, new int[]{G, D, G}));
        assertNotNull(ShadowDialog.getLatestDialog());
        // All results are granted, but request code 7 is not the code used to ask, so this still
        // returns false.
        assertFalse(PermissionUtils.onRequestPermissionsResults(activity, 7, asked, new int[]{G, G, G}));
        assertTrue(PermissionUtils.onRequestPermissionsResults(activity, request.requestCode, asked, new int[]{G, G, G}));

        shadowOf(activity.getApplication()).grantPermissions(asked);
        assertTrue(EnterViewUtil.create(activity).permissionInit());
        // With everything already granted, coming back from the settings screen with its request
        // code reports true.
        assertTrue(PermissionUtils.onActivityResults(activity, PermissionUtils.REQUEST_CODE_SETTING));
    }
}
