/*
 * Asks the server for an updated key through UpdateSafeKeyApi and hands the outcome to the
 * SafeKeyUI view. The request runs on an io thread and its result comes back on the Android main
 * thread. There, whichever of the two overridden BaseObserver callbacks fires passes either the
 * payload or the error info to the view. The subscription is registered with addSubscription,
 * which the presenter base class provides.
 */
package com.ixdetia.educationroom.room;

import com.ixdetia.educationroom.base.BaseObserver;
import com.ixdetia.educationroom.base.BasePresenter;
import com.ixdetia.educationroom.base.BaseResponse;
import com.ixdetia.educationroom.data.UpdateInfo;
import com.ixdetia.educationroom.net.NetManager;
import com.ixdetia.educationroom.room.api.UpdateSafeKeyApi;
import com.ixdetia.educationroom.uicallbackinterface.SafeKeyUI;

import java.util.HashMap;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class UpdateSafeKeyPresenter extends BasePresenter<SafeKeyUI> {


    public UpdateSafeKeyPresenter(SafeKeyUI uiInterface) {
        super(uiInterface);
    }

    /**
     * 获取sKey
     */
    public void updateSafeKey(HashMap<String, String> params) {
        // onBackpressureDrop discards items the downstream has not requested. observeOn moves
        // delivery to the main thread, so both view callbacks below run there and may touch
        // widgets.
        addSubscription(NetManager.getInstance().create(UpdateSafeKeyApi.class)
                .updateSafeKey(params)
                .onBackpressureDrop()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<BaseResponse<UpdateInfo>>(getUiInterface(), false) {
                    @Override
                    public void onSuccess(BaseResponse<UpdateInfo> result) {
                        // The success path passes only the UpdateInfo payload, not the whole
                        // response.
                        getUiInterface().onUpdateSafeKeySuccess(result.getData());

                    }

                    @Override
                    public void onDataCode(BaseResponse<UpdateInfo> result) {
                        // The data-code path passes the response's error info object, not a
                        // payload.
                        getUiInterface().onUpdateSafeKeyFailed(result.getError_info());

                    }

                }));
    }
}
