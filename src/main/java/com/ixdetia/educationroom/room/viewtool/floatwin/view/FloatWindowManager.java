package com.ixdetia.educationroom.room.viewtool.floatwin.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.view.Gravity;
import android.view.WindowManager;

import com.ixdetia.educationroom.room.global.GlobalParams;
import com.ixdetia.educationroom.room.viewtool.floatwin.permission.FloatWinPermissionCompat;

/**
 * Adds the float window over other apps and removes it again. Without the overlay permission
 * nothing is shown.
 */
public class FloatWindowManager {
    /**
     * Style 12: the room's video window, the teacher's video with the user's own video in a corner.
     */
    public static final int TYPE_ROOM_VIDEO = 12;

    private WindowManager mWindowManager;
    private FloatVideoView mFloatView;

    public void showFloatWindow(Activity activity, int type) {
        // The application context lets the window outlive the activity that opened it.
        Context appContext = activity.getApplicationContext();
        // Allows only one window at a time, only the room style and only with the permission;
        // otherwise it silently does nothing.
        if (mFloatView != null || type != TYPE_ROOM_VIDEO || !FloatWinPermissionCompat.getInstance().check(appContext)) {
            return;
        }
        mWindowManager = (WindowManager) appContext.getSystemService(Context.WINDOW_SERVICE);
        float density = appContext.getResources().getDisplayMetrics().density;
        // 160 by 120 dp, so on a density-2 screen the window is 320 by 240 px.
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                (int) (160 * density), (int) (120 * density),
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                        ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_PHONE,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
        params.gravity = Gravity.TOP | Gravity.START;
        params.x = (int) (16 * density);
        params.y = (int) (16 * density);
        // The orientation is read now; later changes on the activity don't reach the window.
        mFloatView = new FloatVideoView(appContext, mWindowManager, params, activity.getRequestedOrientation());
        mWindowManager.addView(mFloatView, params);
        // Shown only while class is on with the teacher present; the user's own video too when on the mic.
        mFloatView.showTeacherVideo();
        if (GlobalParams.getInstance().getSdkRole() == 2) {
            mFloatView.showLocalVideo(true);
        }
    }

    public void dismissFloatWindow() {
        if (mFloatView != null) {
            // Removed synchronously, so the view is detached before this returns.
            mWindowManager.removeViewImmediate(mFloatView);
            mFloatView = null;
        }
    }

    public boolean isFloatWindowShowing() {
        return mFloatView != null;
    }

    /**
     * null while no window is shown.
     */
    public IFloatView getFloatView() {
        return mFloatView;
    }
}
