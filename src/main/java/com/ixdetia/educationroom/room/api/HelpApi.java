package com.ixdetia.educationroom.room.api;

import com.ixdetia.educationroom.base.BaseResponse;

import java.util.Map;

import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;
import rx.Observable;

/**
 * Sends a help question. Params: UID, safeKey, timeStamp, classId and the question's fields.
 */
public interface HelpApi {

    /**
     * The map goes out as form fields in the POST body; with Object data only errno matters.
     */
    @FormUrlEncoded
    @POST("help/question")
    Observable<BaseResponse<Object>> sendQuestion(@FieldMap Map<String, String> map);
}
