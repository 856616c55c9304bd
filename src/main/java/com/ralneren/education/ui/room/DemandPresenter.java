/*
 * Builds the recorded-lesson requests and passes each answer to the DemandUIinterface held by
 * BasePresenter. Both list methods go through list, which adds the page, size, course, keyword and
 * section fields to a session map. They then go through subscribeList, which runs the request on
 * the io scheduler, answers on the main thread and tags each success with an int type. Every
 * subscription goes through addSubscription, the set the activities clear with unsubscribeTasks on
 * destroy, and the play-list request follows the same path with its own callbacks.
 */
package com.ralneren.education.ui.room;

import com.ixdetia.educationroom.base.BaseObserver;
import com.ixdetia.educationroom.base.BasePresenter;
import com.ixdetia.educationroom.base.BaseResponse;
import com.ixdetia.educationroom.net.NetManager;
import com.ralneren.education.api.HomeApi;
import com.ralneren.education.bean.DemandListDate;
import com.ralneren.education.bean.DemandPlayDate;

import java.util.HashMap;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Recorded-lesson requests; answers go to the DemandUIinterface given to the constructor.
 */
public class DemandPresenter extends BasePresenter<DemandUIinterface> {
    /**
     * Section values sent as the request's type field.
     */
    public static final String TYPE_LARGE = "0";
    public static final String TYPE_STANDARD = "1";

    public DemandPresenter(DemandUIinterface uiInterface) {
        super(uiInterface);
    }

    /**
     * One page of both sections, large class and standard; each answer comes back with the tag
     * {@code type}, then getDemandRecodeCompleteed.
     */
    public void getDemandAllList(String uid, String safeKey, long timeStamp, String page, String size,
                                 String courseId, String keyword, int type) {
        // merge subscribes to both requests at once, so their answers arrive in whatever order the
        // server replies. Each success carries the same tag, type. The completion callback fires
        // once, after both requests end or after the first error.
        subscribeList(Observable.merge(
                list(uid, safeKey, timeStamp, page, size, courseId, keyword, TYPE_LARGE),
                list(uid, safeKey, timeStamp, page, size, courseId, keyword, TYPE_STANDARD)), type);
    }

    /** One page of one section ("0" large class, other standard). */
    public void getDemandList(String uid, String safeKey, long timeStamp, String page, String size, String section) {
        // The section string is also the tag, so "0" gives 0 and "1" gives 1, while a non-number
        // throws NumberFormatException. Course and keyword are sent as empty strings.
        subscribeList(list(uid, safeKey, timeStamp, page, size, "", "", section), Integer.parseInt(section));
    }

    public void getDemandPlayList(String uid, String safeKey, long timeStamp, String classId) {
        HashMap<String, String> params = session(uid, safeKey, timeStamp);
        params.put("class_id", classId);
        // Unlike the list requests, this one has no completion callback to the UI.
        addSubscription(NetManager.getInstance().create(HomeApi.class)
                .getDemandPlayList(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<BaseResponse<DemandPlayDate>>(getUiInterface(), false) {
                    @Override
                    public void onSuccess(BaseResponse<DemandPlayDate> result) {
                        getUiInterface().getDemandPlayListSuccess(result);
                    }

                    @Override
                    public void onDataCode(BaseResponse<DemandPlayDate> result) {
                        getUiInterface().getDemandPlayListFail(result);
                    }
                }));
    }

    /**
     * Each request gets a new map, so fields added for one call never carry into another; the
     * stamp is sent as decimal text.
     */
    private HashMap<String, String> session(String uid, String safeKey, long timeStamp) {
        HashMap<String, String> params = new HashMap<>();
        params.put("UID", uid);
        params.put("safeKey", safeKey);
        params.put("timeStamp", String.valueOf(timeStamp));
        return params;
    }

    private Observable<BaseResponse<DemandListDate>> list(String uid, String safeKey, long timeStamp, String page,
                                                          String size, String courseId, String keyword, String section) {
        HashMap<String, String> params = session(uid, safeKey, timeStamp);
        params.put("page", page);
        params.put("size", size);
        params.put("course_id", courseId);
        params.put("keyword", keyword);
        // Section "0" asks for large-class lessons.
        params.put("type", section);
        return NetManager.getInstance().create(HomeApi.class).getDemandList(params);
    }

    /**
     * type is only a tag, handed back unchanged with each success.
     */
    private void subscribeList(Observable<BaseResponse<DemandListDate>> answers, final int type) {
        addSubscription(answers
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<BaseResponse<DemandListDate>>(getUiInterface(), false) {
                    @Override
                    public void onSuccess(BaseResponse<DemandListDate> result) {
                        getUiInterface().getDemandRecodeListSuccess(result, type);
                    }

                    // An answer that carries a server error code goes to getDemandRecodeListFail
                    // instead of the success callback.
                    @Override
                    public void onDataCode(BaseResponse<DemandListDate> result) {
                        getUiInterface().getDemandRecodeListFail(result);
                    }

                    // getDemandRecodeCompleteed runs after the base handling both on completion
                    // and on error, so the UI can redraw once however the request ended.
                    @Override
                    public void onCompleted() {
                        super.onCompleted();
                        getUiInterface().getDemandRecodeCompleteed();
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        getUiInterface().getDemandRecodeCompleteed();
                    }
                }));
    }
}
