/*
 * Each method builds its API through NetManager on the current base URL and registers the
 * subscription so unsubscribeTasks can cancel it. Three requests read the errno envelope through
 * BaseObserver with no loading dialog: errno 1 goes to a success callback, other codes to a
 * failure one, and network or parse failures get BaseObserver's toasts unless overridden. The
 * server config request reads a bare ServerBean instead, so two lambdas take its result and any
 * throwable.
 */
package com.ixdetia.educationroom.room;

import com.ixdetia.educationroom.base.BaseObserver;
import com.ixdetia.educationroom.base.BasePresenter;
import com.ixdetia.educationroom.base.BaseResponse;
import com.ixdetia.educationroom.data.CourseInfo;
import com.ixdetia.educationroom.net.NetManager;
import com.ixdetia.educationroom.room.api.SplashApi;
import com.ixdetia.educationroom.room.bean.LocationBean;
import com.ixdetia.educationroom.room.messagebean.UserInfo;
import com.ixdetia.educationroom.uicallbackinterface.SplashInterface;

import java.util.HashMap;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * The join screen's requests: each runs on the io scheduler and reports to the SplashInterface on
 * the main thread.
 */
public class SplashPresenter extends BasePresenter<SplashInterface> {

    public SplashPresenter(SplashInterface uiInterface) {
        super(uiInterface);
    }

    /*获取服务地址*/
    public void locationReqService() {
        // create is called per request, so a base URL changed since the last call is picked up
        // here.
        addSubscription(NetManager.getInstance().create(SplashApi.class)
                .locationReqService()
                .onBackpressureDrop()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<BaseResponse<LocationBean>>(getUiInterface(), false) {
                    @Override
                    public void onSuccess(BaseResponse<LocationBean> response) {
                        getUiInterface().locationSuccess(response);
                    }

                    @Override
                    public void onDataCode(BaseResponse<LocationBean> response) {
                        getUiInterface().getLocationError();
                    }

                    // Replaces BaseObserver.onError, so a failed location request shows no toast
                    // and closes no dialog; the screen gets the same getLocationError as for a bad
                    // errno.
                    @Override
                    public void onError(Throwable e) {
                        getUiInterface().getLocationError();
                    }
                }));
    }

    /*获取用户信息*/
    public void getUserInfo(HashMap<String, String> params) {
        addSubscription(NetManager.getInstance().create(SplashApi.class)
                .getUserInfo(params)
                .onBackpressureDrop()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<BaseResponse<UserInfo>>(getUiInterface(), false) {
                    @Override
                    public void onSuccess(BaseResponse<UserInfo> response) {
                        // Only the data goes on; it may be null if the reply had no data key.
                        getUiInterface().getUserInfoSuccess(response.getData());
                    }

                    @Override
                    public void onDataCode(BaseResponse<UserInfo> response) {
                        // May be null, since BaseObserver routes replies with no error_info here
                        // too; otherwise it carries the server's error text.
                        getUiInterface().getUserInfoFailed(response.getError_info());
                    }
                }));
    }

    /*获取课程信息*/
    public void getCourseInfo(HashMap<String, String> params) {
        addSubscription(NetManager.getInstance().create(SplashApi.class)
                .getCourseInfo(params)
                .onBackpressureDrop()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<BaseResponse<CourseInfo>>(getUiInterface(), false) {
                    @Override
                    public void onSuccess(BaseResponse<CourseInfo> response) {
                        // As for user info, only the data goes on, and it may be null.
                        getUiInterface().getCourseInfoSuccess(response.getData());
                    }

                    @Override
                    public void onDataCode(BaseResponse<CourseInfo> response) {
                        getUiInterface().getCourseInfoFailed(response.getError_info());
                    }
                }));
    }

    /*获取分配的服务器*/
    public void getServerConfigure(String url, HashMap<String, String> params) {
        // An absolute url replaces the base URL for this one request, with params as its query
        // string; without BaseObserver, failures show no toast and go straight to
        // getServerConfigureFailed.
        addSubscription(NetManager.getInstance().create(SplashApi.class)
                .getServerConfigure(url, params)
                .onBackpressureDrop()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(serverBean -> getUiInterface().getServerConfigureSuccess(serverBean),
                        throwable -> getUiInterface().getServerConfigureFailed(throwable)));
    }
}
