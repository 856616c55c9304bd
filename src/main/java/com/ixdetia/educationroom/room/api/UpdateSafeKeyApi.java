package com.ixdetia.educationroom.room.api;

import com.ixdetia.educationroom.base.BaseResponse;
import com.ixdetia.educationroom.data.UpdateInfo;

import java.util.HashMap;

import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;
import rx.Observable;

/**
 * Trades the session's safe key for a new one. Params: UID, safeKey, timeStamp, classId.
 */
public interface UpdateSafeKeyApi {

    /**
     * The map goes out as form fields in the POST body.
     */
    @FormUrlEncoded
    @POST("user/safeKey")
    Observable<BaseResponse<UpdateInfo>> updateSafeKey(@FieldMap HashMap<String, String> params);
}
