/*
 * Wraps an Activity to run one permission check covering external storage writing, camera, audio
 * recording and phone state, and returns the check's boolean result.
 */
package com.ixdetia.educationroom.util;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;

import com.ixdetia.educationroom.R;
import com.ixdetia.educationroom.data.PermissionVideoBean;

import java.util.ArrayList;
import java.util.List;

public class EnterViewUtil {
    /**
     * Set by the one-argument constructor and by create. permissionInit uses it both to read the
     * reason strings and as the context passed to the check.
     */
    private Activity mContext;

    public EnterViewUtil() {
    }

    public EnterViewUtil(Activity context) {
        this.mContext = context;
    }

    public static EnterViewUtil create(Activity context) {
        return new EnterViewUtil(context);
    }

    /**
     * 初始化权限检查机制
     *
     */
    public boolean permissionInit() {
        // Each entry pairs a manifest permission with a localized reason string taken from the
        // Activity's resources. The list is final so that the anonymous callback below can return
        // it.
        final List<PermissionVideoBean> mPermissionList = new ArrayList<>();
        mPermissionList.add(new PermissionVideoBean(Manifest.permission.WRITE_EXTERNAL_STORAGE, mContext.getResources().getString(R.string.permission_write_external_storage)));
        mPermissionList.add(new PermissionVideoBean(Manifest.permission.CAMERA, mContext.getResources().getString(R.string.permission_camera)));
        mPermissionList.add(new PermissionVideoBean(Manifest.permission.RECORD_AUDIO, mContext.getResources().getString(R.string.permission_record_audio)));
        mPermissionList.add(new PermissionVideoBean(Manifest.permission.READ_PHONE_STATE, mContext.getResources().getString(R.string.permission_read_phone_state)));
        // The result of PermissionUtils.checkPermission is returned unchanged. The callback
        // supplies only the permission list, and every dialog hook returns null.
        return PermissionUtils.checkPermission(mContext, new PermissionUtils.PermissionUtilsInter() {
            @Override
            public List<PermissionVideoBean> getApplyPermissions() {
                return mPermissionList;
            }

            @Override
            public AlertDialog.Builder getTipAlertDialog() {
                return null;
            }

            @Override
            public AlertDialog.Builder getTipAppSettingAlertDialog() {
                return null;
            }

            @Override
            public Dialog getTipAppSettingDialog() {
                return null;
            }

            @Override
            public Dialog getTipDialog() {
                return null;
            }
        });
    }

}
