/*
 * Wraps a FloatWindowManager to show, update and dismiss a floating video window over the given
 * activity, and to reopen a live room when that window is tapped. checkPermission uses
 * FloatWinPermissionCompat and, when permission is missing, shows a non-cancelable dialog whose
 * button starts the matching grant flow. showFloatWindowDelay posts a runnable on the root view;
 * the runnable closes any current window, shows a new one of floatWindowType and attaches the
 * click listener. closeFloatWindow removes that pending runnable before dismissing, and the
 * show/hide and gotoRoom calls forward to the current IFloatView.
 */
package com.ixdetia.educationroom.room.viewtool.floatwin;

import android.app.Activity;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.view.View;

import com.ixdetia.educationroom.R;
import com.ixdetia.educationroom.data.CourseInfo;
import com.ixdetia.educationroom.room.live.LargeClassActivity;
import com.ixdetia.educationroom.room.live2.StandardActivityTwo;
import com.ixdetia.educationroom.room.viewtool.floatwin.permission.FloatWinPermissionCompat;
import com.ixdetia.educationroom.room.viewtool.floatwin.permission.RomUtils;
import com.ixdetia.educationroom.room.viewtool.floatwin.view.FloatViewListener;
import com.ixdetia.educationroom.room.viewtool.floatwin.view.FloatWindowManager;
import com.ixdetia.educationroom.room.viewtool.floatwin.view.IFloatView;
import com.ixdetia.educationroom.util.LogAarUtil;

public class FloatingWindow {
    private final static String TAG_LOG = FloatingWindow.class.getSimpleName();
    /**
     * Tags passed to alertDialogShow and compared in its button handler to choose which grant call
     * runs.
     */
    private final static String PERMISSIONTYPEVIVO = "VIVO_TYPE";
    private final static String PERMISSIONTYPEALL = "ALL_TYPE";
    private FloatWindowManager floatWindowManager;
    private Activity mActivity;
    // Float window style passed to FloatWindowManager
    private int floatWindowType = FloatWindowManager.TYPE_ROOM_VIDEO;

    private CourseInfo mCourseInfo;
    private View mRootView;

    /**
     * rootView may be null; then showFloatWindowDelay does nothing and closeFloatWindow only
     * dismisses through the manager.
     */
    public FloatingWindow(Activity activity, View rootView, CourseInfo courseInfo) {
        mActivity = activity;
        mCourseInfo = courseInfo;
        mRootView = rootView;
        this.floatWindowManager = new FloatWindowManager();
    }

    public boolean isShowFloatWindow() {
        return floatWindowManager.isFloatWindowShowing();
    }

    /**
     * Two paths: when RomUtils.isVivo() is true, the value from getVivoFloatPermissionStatus
     * decides, any value but 0 shows the dialog with the VIVO tag, and the result of check is only
     * logged; otherwise a false check shows the dialog with the ALL tag. Nothing is returned, so
     * callers see the outcome only through the dialog.
     */
    public void checkPermission(){
        FloatWinPermissionCompat floatWinPermission = FloatWinPermissionCompat.getInstance();
        boolean isSwitch = floatWinPermission.check(mActivity);
        if(RomUtils.isVivo()){
            int floatPermissionStatus = floatWinPermission.getVivoFloatPermissionStatus(mActivity);
            if (floatPermissionStatus != 0) {
                alertDialogShow(PERMISSIONTYPEVIVO);
            }
            LogAarUtil.i(TAG_LOG, String.format(" checkPermission : %s floatPermissionStatus : %d", isSwitch, floatPermissionStatus));
        }else {
            //判断悬浮窗权限
            if (!FloatWinPermissionCompat.getInstance().check(mActivity)) {
                alertDialogShow(PERMISSIONTYPEALL);
            }
        }
    }

    /**
     * The dialog has a single positive button; setCancelable(false) is applied after show(), so
     * back presses and outside taps cannot dismiss it.
     */
    private void alertDialogShow(final String type) {
        final AlertDialog dialog = new AlertDialog.Builder(mActivity)
                .setTitle("悬浮窗权限未开启")
                .setMessage("你的手机没有授权" + mActivity.getString(R.string.app_name) + "获得悬浮窗权限，视频悬浮窗功能将无法正常使用")
                .setPositiveButton("开启", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if(type.equals(PERMISSIONTYPEALL)){
                            // Exceptions thrown by apply are printed and swallowed, so a failing
                            // grant flow does not escape the click handler.
                            try {
                                FloatWinPermissionCompat.getInstance().apply(mActivity);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }else if(type.equals(PERMISSIONTYPEVIVO)){
                            FloatWinPermissionCompat.getInstance().appLication(mActivity);
                        }

                    }
                })
                .show();
        dialog.setCancelable(false);
    }

    /**
     * Removing before posting keeps at most one copy of the runnable queued, so several calls
     * before the view's queue runs give a single showFloatWindow.
     */
    public void showFloatWindowDelay() {
        if (mRootView != null) {
            mRootView.removeCallbacks(floatWindowRunnable);
            mRootView.post(floatWindowRunnable);
        }
    }

    /**
     * This and the following forwarders read the manager's current float view and do nothing when
     * getFloatView returns null.
     */
    public void showTeacherVideo() {
        IFloatView floatView = floatWindowManager.getFloatView();
        if (floatView == null) return;
        floatView.showTeacherVideo();
    }

    public void hiddenTeacherVideo() {
        IFloatView floatView = floatWindowManager.getFloatView();
        if (floatView == null) return;
        floatView.hiddenTeacherVideo();
    }

    public void showLocalVideo(boolean isCameraCanUse) {
        IFloatView floatView = floatWindowManager.getFloatView();
        if (floatView == null) return;
        floatView.showLocalVideo(isCameraCanUse);
    }

    public void hiddenLocalVideo() {
        IFloatView floatView = floatWindowManager.getFloatView();
        if (floatView == null) return;
        floatView.hiddenLocalVideo();
    }

    public void gotoRoom() {
        IFloatView floatView = floatWindowManager.getFloatView();
        if (floatView == null) return;
        floatView.gotoRoom();
    }


    public void showLogo() {
        IFloatView floatView = floatWindowManager.getFloatView();
        if (floatView == null) return;
        floatView.showLogo();
    }

    /**
     * Closing first dismisses any showing window and drops a queued runnable; the listener is
     * attached only after showFloatWindow so getFloatView returns the new view.
     */
    private void showFloatWindow() {
        closeFloatWindow();
        floatWindowManager.showFloatWindow(mActivity, floatWindowType);
        addFloatWindowClickListener();
    }

    /**
     * Removing the pending runnable first stops an earlier showFloatWindowDelay from reopening the
     * window after it has been closed.
     */
    public void closeFloatWindow() {
        if (mRootView != null) {
            mRootView.removeCallbacks(floatWindowRunnable);
        }
        if (floatWindowManager != null) {
            floatWindowManager.dismissFloatWindow();
        }
    }

    private void addFloatWindowClickListener() {
        IFloatView floatView = floatWindowManager.getFloatView();
        if (floatView == null) return;
        floatView.setFloatViewListener(new FloatViewListener() {
            @Override
            public void onClose() {
                closeFloatWindow();
            }

            @Override
            public void onClick() {
                // The course type string is mapped before choosing a screen: "3" gives 2 and "2"
                // gives 3, and both open StandardActivityTwo as "1" does, while "0" opens
                // LargeClassActivity. Any other string leaves -1, so nothing starts; a null type
                // throws in the string switch.
                String type = mCourseInfo.getType();
                int fitVideoType = -1;
                switch (type) {
                    case "1":
                        fitVideoType = 1;
                        break;
                    case "0":
                        fitVideoType = 0;
                        break;
                    case "3":
                        fitVideoType = 2;
                        break;
                    case "2":
                        fitVideoType = 3;
                        break;
                }
                switch (fitVideoType) {
                    case 1:
                    case 2:
                    case 3:
                        mActivity.getApplicationContext().startActivity(
                            StandardActivityTwo.createIntent(mActivity, mCourseInfo));
                        break;
                    case 0:
                        mActivity.getApplicationContext().startActivity(
                            LargeClassActivity.createIntent(mActivity, mCourseInfo));
                        break;
                }
            }

            @Override
            public void onDoubleClick() {
            }
        });
    }

    /**
     * Held as one field instance so the same object can be passed to removeCallbacks in
     * showFloatWindowDelay and closeFloatWindow.
     */
    private final Runnable floatWindowRunnable = new Runnable() {
        @Override
        public void run() {
            showFloatWindow();
        }
    };

}
