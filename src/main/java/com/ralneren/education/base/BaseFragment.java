package com.ralneren.education.base;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;

import com.ixdetia.educationroom.base.BaseUiInterface;

/**
 * The app's fragments share the room module's base fragment; this adds {@link #mActivity}, the
 * activity from attach on, and hands the request UI hooks to that activity.
 */
public abstract class BaseFragment extends com.ixdetia.educationroom.base.BaseFragment implements BaseUiInterface {
    protected Activity mActivity;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The fragment must attach to an Activity.
        mActivity = (Activity) context;
    }

    /**
     * The hosting activity must implement BaseUiInterface, or each hook throws ClassCastException.
     */
    private BaseUiInterface host() {
        return (BaseUiInterface) mActivity;
    }

    @Override
    public Dialog showLoadingDialog() {
        return host().showLoadingDialog();
    }

    @Override
    public Dialog showLoadingDialog(Context context) {
        return host().showLoadingDialog(context);
    }

    @Override
    public void dismissLoadingDialog() {
        host().dismissLoadingDialog();
    }

    @Override
    public void showNetworkException() {
        host().showNetworkException();
    }

    @Override
    public void showDataException(String message) {
        host().showDataException(message);
    }

    @Override
    public void showUnknownException() {
        host().showUnknownException();
    }

    @Override
    public void showLoadingComplete() {
        host().showLoadingComplete();
    }
}
