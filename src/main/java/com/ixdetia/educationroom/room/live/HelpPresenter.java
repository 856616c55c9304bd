/*
 * Sends a help question to the server through HelpApi and reports the outcome to the HelpInterface
 * view.
 */
package com.ixdetia.educationroom.room.live;

import com.ixdetia.educationroom.base.BaseObserver;
import com.ixdetia.educationroom.base.BasePresenter;
import com.ixdetia.educationroom.base.BaseResponse;
import com.ixdetia.educationroom.net.NetManager;
import com.ixdetia.educationroom.room.api.HelpApi;

import java.util.Map;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class HelpPresenter extends BasePresenter<HelpInterface> {

    protected HelpPresenter(HelpInterface uiInterface) {
        super(uiInterface);
    }
    public void sendQuestion(Map<String, String> map) {
        // The request runs on an io thread and its callbacks run on the main thread, so the view
        // methods can touch the UI; addSubscription registers the subscription with the base
        // presenter.
        addSubscription(NetManager.getInstance().create(HelpApi.class).sendQuestion(map)
                .onBackpressureDrop()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<BaseResponse<Object>>(getUiInterface(), true) {
                    @Override
                    public void onSuccess(BaseResponse<Object> o) {
                        HelpPresenter.this.getUiInterface().onSendSuccess(o);
                    }

                    @Override
                    public void onDataCode(BaseResponse<Object> o) {
                        HelpPresenter.this.getUiInterface().onSendFailed(o);
                    }

                }));
    }
}
