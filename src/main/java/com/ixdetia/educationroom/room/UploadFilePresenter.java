/*
 * Runs three upload flows and reports their results to an UploadFileUI view. uploadFile and
 * uploadScreenshot each send a parameter map to one endpoint and handle the reply through a
 * BaseObserver on the main thread. uploadFileOss takes two steps: it first fetches a signed upload
 * address, then sends the local file's bytes to that address with putFile. When the file has been
 * sent, it reports the address it got back in the first step. Each chain subscribes on an io
 * thread and is registered with addSubscription.
 */
package com.ixdetia.educationroom.room;

import android.text.TextUtils;

import com.ixdetia.educationroom.base.BaseObserver;
import com.ixdetia.educationroom.base.BasePresenter;
import com.ixdetia.educationroom.base.BaseResponse;
import com.ixdetia.educationroom.net.NetManager;
import com.ixdetia.educationroom.room.api.UploadFileApi;
import com.ixdetia.educationroom.room.bean.SignedUrlBean;
import com.ixdetia.educationroom.room.bean.UploadImageBean;
import com.ixdetia.educationroom.uicallbackinterface.UploadFileUI;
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

public class UploadFilePresenter extends BasePresenter<UploadFileUI> {
    /**
     * Tag used for every LogAarUtil line written by this presenter.
     */
    private static final String TAG_CLASS = "UploadFilePresenter";


    public UploadFilePresenter(UploadFileUI uiInterface) {
        super(uiInterface);
    }

    /**
     * 上传图片
     */
    public void uploadFile(Map<String, String> params) {
        // subscribeOn comes before onBackpressureDrop here. This changes no thread: the request
        // still runs on io, and results are still delivered on the main thread.
        addSubscription(NetManager.getInstance().create(UploadFileApi.class)
                .uploadFile(params)
                .subscribeOn(Schedulers.io())
                .onBackpressureDrop()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<BaseResponse<UploadImageBean>>(getUiInterface(), false) {
                    @Override
                    public void onSuccess(BaseResponse<UploadImageBean> result) {
                        LogAarUtil.e(TAG_CLASS," uploadFile :  上传成功");
                        getUiInterface().onUploadSuccess(result.getData());

                    }


                    @Override
                    public void onDataCode(BaseResponse<UploadImageBean> result) {
                        LogAarUtil.e(TAG_CLASS,"上传失败: "+result.getError_info());
                        // The failure callback receives the response's error info object, the same
                        // one written to the log above.
                        getUiInterface().onUploadFailed(result.getError_info());

                    }

                    @Override
                    public void onError(Throwable e) {
                        // super.onError runs first so BaseObserver's own error handling still
                        // happens; only then is the local log line added.
                        super.onError(e);
                        LogAarUtil.e(TAG_CLASS," onError ");
                    }

                }));
    }

    /**
     * 上传截图
     */
    public void uploadScreenshot(Map<String, String> params) {
        addSubscription(NetManager.getInstance().create(UploadFileApi.class)
                .uploadScreenshot(params)
                .subscribeOn(Schedulers.io())
                .onBackpressureDrop()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<BaseResponse<Object>>(getUiInterface(), false) {
                    @Override
                    public void onSuccess(BaseResponse<Object> result) {
                        LogAarUtil.e(TAG_CLASS," uploadScreenshot :   上传成功");
                        // A successful screenshot upload carries no payload to the view; the body
                        // type is Object and it is not read.
                        getUiInterface().onUploadScreenshotSuccess();

                    }


                    @Override
                    public void onDataCode(BaseResponse<Object> result) {
                        // On the data-code path this method only logs the error text. It makes no
                        // call on the view, so the UI hears only about success.
                        LogAarUtil.e(TAG_CLASS,"上传截图失败: "+result.getError_info().getError());

                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        LogAarUtil.e(TAG_CLASS," uploadScreenshot onError ");
                    }

                }));
    }

    /**
     * 获取签名地址后将本地文件上传到 OSS
     */
    public void uploadFileOss(HashMap<String, String> params, String filePath){
        //OSS 上传路径
        AtomicReference<String> imageUrl = new AtomicReference<>("");
        // The second observeOn(Schedulers.io()) keeps the flatMap step, including opening the file
        // for the request body, off the main thread. The later observeOn then returns to the main
        // thread for the view callbacks.
        addSubscription(NetManager.getInstance().create(UploadFileApi.class)
                .getSignedUrl(params)
                .subscribeOn(Schedulers.io())
                .onBackpressureDrop()
                .observeOn(Schedulers.io())
                .flatMap(result ->{
                    // The upload goes ahead only when errno equals 1, data is present and filePath
                    // is non-empty. For example, a reply with errno 0 skips the upload and fails
                    // with the message "0".
                    if(result.getError_info().getErrno() == 1 && result.getData() != null && !TextUtils.isEmpty(filePath)){
                        File file = new File(filePath);
                        // The public url is saved before the PUT starts. This lets the success
                        // lambda below report it even though putFile returns only a raw body.
                        // AtomicReference is used because a lambda cannot reassign a local
                        // variable, and the value is written on io and read on main.
                        imageUrl.set(result.getData().getUrl());
                        // The content type from the signed-url reply is used twice: as the body's
                        // media type and as putFile's second argument, so both carry the same
                        // value.
                        RequestBody requestFile = RequestBody.create(MediaType.parse(result.getData().getContentType()), file);
                        // The file bytes go to the signed URL itself, not to the service's usual
                        // endpoint.
                        return NetManager.getInstance().create(UploadFileApi.class).putFile(result.getData().getSignedUrl(), result.getData().getContentType(), requestFile);
                    }else {
                        // The errno goes on as the error, so the throwable handler below reports
                        // it once, on the main thread.
                        return Observable.<ResponseBody>error(new Throwable(String.valueOf(result.getError_info().getErrno())));
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                ossBean ->  getUiInterface().onUploadOssSuc(imageUrl.get()),
                throwable ->    getUiInterface().onUploadOssFailed(throwable.getLocalizedMessage())
                ));
    }

}
