/*
 * Subscriber base for API calls: it may open the screen's loading dialog at start and, on
 * completion or failure, closes it and reports to the screen; with a null UI every screen call is
 * skipped.
 */
package com.ixdetia.educationroom.base;

import com.google.gson.JsonParseException;

import java.io.IOException;

import retrofit2.HttpException;
import rx.Subscriber;

/**
 * Routes an answer by its errno: 1 to {@link #onSuccess}, any other to {@link #onDataCode};
 * a failed request to {@link #onError}, which tells the screen what went wrong.
 */
public abstract class BaseObserver<T extends BaseResponse> extends Subscriber<T> {
    private final BaseUiInterface ui;
    private final boolean showLoading;

    public BaseObserver(BaseUiInterface ui, boolean showLoading) {
        this.ui = ui;
        this.showLoading = showLoading;
    }

    public abstract void onSuccess(T response);

    public abstract void onDataCode(T response);

    @Override
    public void onStart() {
        // Shown only when the constructor asked for it; dismissal later happens either way.
        if (showLoading && ui != null) {
            ui.showLoadingDialog();
        }
    }

    @Override
    public void onNext(T t) {
        // A missing error_info counts as failure, so onDataCode also gets envelopes without one,
        // as well as those with errno 0 or 2.
        if (t.getError_info() != null && t.getError_info().getErrno() == 1) {
            onSuccess(t);
        } else {
            onDataCode(t);
        }
    }

    @Override
    public void onCompleted() {
        if (ui != null) {
            ui.dismissLoadingDialog();
            ui.showLoadingComplete();
        }
    }

    @Override
    public void onError(Throwable e) {
        if (ui == null) {
            return;
        }
        ui.dismissLoadingDialog();
        // HttpException comes from a non-2xx status, IOException from connection or timeout
        // failures; both get the network toast.
        if (e instanceof IOException || e instanceof HttpException) {
            ui.showNetworkException();
        } else if (e instanceof JsonParseException) {
            ui.showDataException(e.getMessage());
        } else {
            ui.showUnknownException();
        }
    }
}
