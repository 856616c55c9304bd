/*
 * Sends room-related HTTP requests through UploadFileApi and reports the results to a
 * RoomUIinterface. Each request is built from NetManager, subscribed on the IO scheduler, observed
 * on the Android main thread and registered through addSubscription from BasePresenter.
 * uploadFileOss chains two requests: it asks for a signed upload URL, then PUTs the local file to
 * it. It keeps the public URL in an AtomicReference so the final subscriber can report it.
 */
package com.ixdetia.educationroom.room;

import android.text.TextUtils;

import com.ixdetia.educationroom.base.BaseObserver;
import com.ixdetia.educationroom.base.BasePresenter;
import com.ixdetia.educationroom.base.BaseResponse;
import com.ixdetia.educationroom.net.NetManager;
import com.ixdetia.educationroom.room.api.UploadFileApi;
import com.ixdetia.educationroom.room.bean.UploadImageBean;
import com.ixdetia.educationroom.room.bean.UserLongTimeBean;
import com.ixdetia.educationroom.util.LogAarUtil;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * The UI interface given to the constructor receives every UI callback made below.
 */
public class RoomPresenter extends BasePresenter<RoomUIinterface> {

    private static final String TAG_CLASS = RoomPresenter.class.getSimpleName();

    public RoomPresenter(RoomUIinterface uiInterface) {

        super(uiInterface);
    }

    /*上传图片*/
    public void uploadFile(Map<String, String> params) {
        // The whole response is handed to imageUploadSuccess; onDataCode is empty, so that outcome
        // triggers no UI callback.
        addSubscription(NetManager.getInstance().create(UploadFileApi.class)
                .uploadFile(params)
                .onBackpressureDrop()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<BaseResponse<UploadImageBean>>(getUiInterface(), false) {
                    @Override
                    public void onSuccess(BaseResponse<UploadImageBean> o) {

                        LogAarUtil.e(TAG_CLASS, "上传成功");

                        getUiInterface().imageUploadSuccess(o);

                    }

                    @Override
                    public void onDataCode(BaseResponse<UploadImageBean> o) {

                    }
                }));
    }

    public void uploadUserLongTime(UserLongTimeBean userLongTimeBean){
        // Each bean field is sent as a separate argument in this order; results are only logged,
        // and none reach the UI.
        addSubscription(NetManager.getInstance().create(UploadFileApi.class)
                .uploadUserLongTime(userLongTimeBean.getUid(), userLongTimeBean.getSafeKey(),
                    userLongTimeBean.getTimeStamp(), userLongTimeBean.getClassId(), userLongTimeBean.getOnlineTime(),
                    userLongTimeBean.getLinkNum(), userLongTimeBean.getRemark(), userLongTimeBean.getEnter(),
                    userLongTimeBean.getConnected(), userLongTimeBean.getNetworkDelay(), userLongTimeBean.getPacketLossRate(),
                    userLongTimeBean.getOperatingSystem())
                .onBackpressureDrop()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<BaseResponse<Object>>(getUiInterface(), false) {
                    @Override
                    public void onSuccess(BaseResponse<Object> o) {
                        LogAarUtil.i(TAG_CLASS,"uploadUserLongTime onSuccess = " + o.toString());
                    }

                    @Override
                    public void onDataCode(BaseResponse<Object> o) {
                        LogAarUtil.i(TAG_CLASS,"uploadUserLongTime onDataCode = " + o.toString());
                    }

                    // Overrides onError without calling super, so the base class's onError does
                    // not run for this request, unlike uploadDevicesConfig.
                    @Override
                    public void onError(Throwable error) {
                        LogAarUtil.i(TAG_CLASS,"uploadUserLongTime onError = " + error.toString());
                    }
                }));
    }


    /*上传设备信息*/
    public void uploadDevicesConfig(Map<String, String> args) {
        addSubscription(NetManager.getInstance().create(UploadFileApi.class)
                .uploadDevicesConfig(args)
                .subscribeOn(Schedulers.io())
                .onBackpressureDrop()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<BaseResponse<Object>>(getUiInterface(), false) {
                    @Override
                    public void onSuccess(BaseResponse<Object> o) {

                        LogAarUtil.e(TAG_CLASS, "uploadDevicesConfig onSuccess = " + o.toString());
                    }

                    @Override
                    public void onDataCode(BaseResponse<Object> o) {

                        LogAarUtil.e(TAG_CLASS, "uploadDevicesConfig onDataCode = " + o.toString());
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        // The base class's handling runs first, then the error is logged and its
                        // stack trace printed.
                        super.onError(throwable);
                        LogAarUtil.e(TAG_CLASS, "uploadDevicesConfig onError = " + throwable.toString());
                        throwable.printStackTrace();
                    }
                }));
    }


    public void uploadFileOss(HashMap<String, String> params, String path) {
        // Starts empty, is written on the IO thread inside flatMap and is read on the main thread
        // by the success callback.
        AtomicReference<String> url = new AtomicReference<>("");
        addSubscription(NetManager.getInstance().create(UploadFileApi.class)
                .getSignedUrl(params)
                .subscribeOn(Schedulers.io())
                .onBackpressureDrop()
                .observeOn(Schedulers.io())
                .flatMap(response -> {
                    // The upload happens only when errno is 1, data is present and a path was
                    // given; in every other case the chain fails instead.
                    if (response.getError_info().getErrno() == 1 &&
                            response.getData() != null && !TextUtils.isEmpty(path)) {

                        File file = new File(path);
                        url.set(response.getData().getUrl());
                        // The content type returned with the signed URL serves both as the body's
                        // media type and as putFile's content-type argument.
                        RequestBody requestBody = RequestBody.create(MediaType.parse(response.getData().getContentType()), file);

                        return NetManager.getInstance().create(UploadFileApi.class)
                                .putFile(response.getData().getSignedUrl(), response.getData().getContentType(),requestBody);
                    } else {
                        // The errno goes on as the error, so the failure callback below reports it
                        // on the main thread.
                        return Observable.<ResponseBody>error(new Throwable(String.valueOf(response.getError_info().getErrno())));
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(o -> getUiInterface().imageUploadOssSuc(url.get()), throwable -> {
                    // The message is the errno text from the else branch, for example "1" when the
                    // server accepted the request but path was empty. When a request itself fails,
                    // it is that error's own message.
                    getUiInterface().imageUploadOssFailed(throwable.getLocalizedMessage());
                }));
    }
}
