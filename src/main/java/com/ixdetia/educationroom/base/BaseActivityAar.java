/*
 * Gives every screen one setup order: inflate the subclass layout, find its views, initialise
 * them, then listen for connectivity changes, each passed to netChange as a text and a state
 * index. It serves BaseObserver's UI hooks with one reused progress dialog and a toast per failure
 * kind; onDestroy stops the listener and closes the dialog.
 */
package com.ixdetia.educationroom.base;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.Toast;

import com.ixdetia.educationroom.R;
import com.ixdetia.educationroom.room.socket.Networks;

/**
 * Base of the module's screens: lays out {@link #getLayoutId}, then {@link #findView} and
 * {@link #initView}; toasts, a loading dialog, and {@link #netChange} on each connectivity change.
 */
public abstract class BaseActivityAar extends AppCompatActivity implements BaseUiInterface {
    private Dialog loadingDialog;

    private final BroadcastReceiver netReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            int state = Networks.getNetWorkState(context);
            // The state indexes this array, so getNetWorkState must return 0, 1 or 2 in this
            // order; state 1, for instance, picks the wifi text, and any other value throws
            // ArrayIndexOutOfBoundsException.
            int[] messages = {R.string.net_state_none, R.string.net_state_wifi, R.string.net_state_mobile};
            netChange(getString(messages[state]), state);
        }
    };

    protected abstract int getLayoutId(Bundle savedInstanceState);

    protected abstract void findView();

    protected abstract void initView();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before findView runs, since findView looks up views in it.
        setContentView(getLayoutId(savedInstanceState));
        findView();
        initView();
        registerReceiver(netReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(netReceiver);
        dismissLoadingDialog();
        super.onDestroy();
    }

    /**
     * @param state 0 no network, 1 wifi, 2 mobile
     */
    public void netChange(String message, int state) {
    }

    public void toastShort(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    public void toastShort(int resId) {
        Toast.makeText(this, resId, Toast.LENGTH_SHORT).show();
    }

    @Override
    public Dialog showLoadingDialog() {
        return showLoadingDialog(this);
    }

    @Override
    public Dialog showLoadingDialog(Context context) {
        // Built once and reused; the context of the first call owns it, and later contexts are
        // ignored.
        if (loadingDialog == null) {
            ProgressDialog dialog = new ProgressDialog(context);
            dialog.setMessage(getString(R.string.loading));
            dialog.setCancelable(false);
            loadingDialog = dialog;
        }
        // On a finishing activity the dialog is only built, not shown, since showing it there
        // fails; the instance is returned either way.
        if (!isFinishing()) {
            loadingDialog.show();
        }
        return loadingDialog;
    }

    @Override
    public void dismissLoadingDialog() {
        // Does nothing when the dialog was never built or is already hidden, so both onCompleted
        // and onError may call it.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    @Override
    public void showNetworkException() {
        toastShort(R.string.net_exception);
    }

    @Override
    public void showDataException(String message) {
        // A null message, as from an exception without one, falls back to the generic data error
        // text.
        toastShort(message == null ? getString(R.string.data_exception) : message);
    }

    @Override
    public void showUnknownException() {
        toastShort(R.string.unknown_exception);
    }

    @Override
    public void showLoadingComplete() {
        dismissLoadingDialog();
    }
}
