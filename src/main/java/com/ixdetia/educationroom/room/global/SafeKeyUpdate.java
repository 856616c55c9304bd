/*
 * Watches the expiry of the stored safe key and asks UpdateSafeKeyPresenter for a new key as that
 * expiry nears. checkSafeKey derives the seconds left from the stored timestamp plus a fixed 7200
 * s lifetime, and within the last 1200 s it calls updateSafeKey. Results return through the
 * SafeKeyUI callbacks. Success writes the key, timestamp and expiry into GlobalParams, and each
 * failure callback clears updateSafe.
 */
package com.ixdetia.educationroom.room.global;

import android.app.Dialog;
import android.content.Context;

import com.ixdetia.educationroom.base.BaseResponse;
import com.ixdetia.educationroom.data.UpdateInfo;
import com.ixdetia.educationroom.room.UpdateSafeKeyPresenter;
import com.ixdetia.educationroom.uicallbackinterface.SafeKeyUI;
import com.ixdetia.educationroom.util.LogAarUtil;

/**
 * Singleton that refreshes the safe key once before the timestamp expires; the loading callbacks
 * are intentionally left empty, and a failed refresh is tried again at the next check.
 */
public class SafeKeyUpdate implements SafeKeyUI {

    private static class SingleTon {
        private static SafeKeyUpdate instance = new SafeKeyUpdate();
    }

    public static SafeKeyUpdate getInstance() {
        return SingleTon.instance;
    }

    /**
     * Created on the first refresh and reused afterwards, with this object as its callback target.
     */
    private UpdateSafeKeyPresenter presenter;

    private static final long TIME_DISTANCE = 1200l;//距离更新时间
    private static String TAG_CLASS = SafeKeyUpdate.class.getSimpleName();
    private boolean updateSafe = false;

    /**
     * 检验基础数据有效时间是否到期
     */
    public void checkSafeKey() {
        if (GlobalParams.getInstance().getTimeStamp() == null) {
            return;
        }
        // The stored timestamp is in seconds. parseLong throws NumberFormatException if the value
        // is not numeric.
        long temp_s = Long.parseLong(GlobalParams.getInstance().getTimeStamp());
        long temp_ms = System.currentTimeMillis() / 1000;
        // The lifetime is fixed here. The expires_in value saved by onUpdateSafeKeySuccess is not
        // read by this check.
        long expires_in = 7200L;
        // For example, a stored timestamp of 1000 and a current time of 7500 give 1000 + 7200 -
        // 7500 = 700 s left. That is under 1200, so a refresh is sent. A negative result only
        // logs.
        long e_c = temp_s + expires_in - temp_ms;
        if (e_c < 0) {
            LogAarUtil.i("GlobalParams", " checkSafeKey 过期,重新登录");
        } else if (e_c < TIME_DISTANCE) {
            // updateSafe keeps a refresh from being sent on every check inside the window. It is
            // cleared when more than TIME_DISTANCE remains or when the refresh fails, so a failed
            // refresh is retried. Exactly 1200 s left matches neither branch.
            if (!updateSafe) {
                updateSafe = true;
                updateSafeKey();
            }
        } else if (e_c > TIME_DISTANCE) {
            updateSafe = false;
        }
        LogAarUtil.i(TAG_CLASS, String.format(" updateSafeKey expires_in : %d  e-c : %d TIME_DISTANCE : %d", expires_in, e_c, TIME_DISTANCE));
    }

    private void updateSafeKey() {
        // updateSafe is always true here because checkSafeKey sets it just before the call. The
        // presenter is built only on first use.
        if (updateSafe) {
            if (presenter == null) {
                presenter = new UpdateSafeKeyPresenter(this);
            }
            LogAarUtil.i(TAG_CLASS, "  updateSafeKey " + GlobalParams.getInstance().getGlobalParams());
            presenter.updateSafeKey(GlobalParams.getInstance().getGlobalParams());
        }
    }

    @Override
    public void showLoadingComplete() {

    }

    @Override
    public Dialog showLoadingDialog() {
        return null;
    }

    @Override
    public Dialog showLoadingDialog(Context context) {
        return null;
    }

    @Override
    public void dismissLoadingDialog() {
    }

    @Override
    public void showNetworkException() {
        updateSafe = false;
    }

    @Override
    public void showDataException(String data) {
        updateSafe = false;
    }

    @Override
    public void showUnknownException() {
        updateSafe = false;
    }

    @Override
    public void onUpdateSafeKeySuccess(UpdateInfo response) {
        // Success never clears updateSafe. A newer timestamp makes e_c exceed TIME_DISTANCE on the
        // next check, and that clears the flag.
        if (response == null) {
            return;
        }
        String safeKey = response.getSafeKey();
        long timeStamp = response.getTimeStamp();
        long expires_in = response.getExpires_in();
        if (safeKey != null) {
            GlobalParams.getInstance().setSafeKey(safeKey);
        }
        // A timestamp of 0 is treated as missing, so the old timestamp is kept. expires_in is
        // stored whatever its value.
        if (timeStamp != 0) {
            GlobalParams.getInstance().setTimeStamp(String.valueOf(timeStamp));
        }
        GlobalParams.getInstance().setExpires_in(expires_in);
    }

    @Override
    public void onUpdateSafeKeyFailed(BaseResponse.ErrorInfoBean errorInfo) {
        updateSafe = false;
    }
}
