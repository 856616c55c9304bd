package com.ixdetia.educationroom.base;

import android.app.Dialog;
import android.content.Context;

/**
 * UI hooks that {@link BaseObserver} calls while a request runs and when it fails.
 */
public interface BaseUiInterface {
    Dialog showLoadingDialog();

    Dialog showLoadingDialog(Context context);

    void dismissLoadingDialog();

    void showNetworkException();

    void showDataException(String message);

    void showUnknownException();

    /**
     * BaseObserver calls this after dismissLoadingDialog when a request completes, not after an
     * error.
     */
    void showLoadingComplete();
}
