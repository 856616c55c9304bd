package com.ixdetia.educationroom.room.api;

import com.ixdetia.educationroom.base.BaseResponse;
import com.ixdetia.educationroom.room.bean.SignedUrlBean;
import com.ixdetia.educationroom.room.bean.UploadImageBean;

import java.util.HashMap;
import java.util.Map;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Url;
import rx.Observable;

/**
 * Uploads and reports from the rooms: pictures (base64, or a signed URL and a PUT), supervision
 * screenshots, online time and the device check.
 */
public interface UploadFileApi {

    /** Params: UID, safeKey, timeStamp, classId, type ("chat" or "screenshot"), imgBase64. */
    @FormUrlEncoded
    @POST("upload/image")
    Observable<BaseResponse<UploadImageBean>> uploadFile(@FieldMap Map<String, String> params);

    /**
     * Reports online time. The field names match those of UserLongTimeBean, in the same order. The
     * long and int values go into the form as decimal text.
     */
    @FormUrlEncoded
    @POST("report/onlineTime")
    Observable<BaseResponse<Object>> uploadUserLongTime(@Field("UID") String uid, @Field("safeKey") String safeKey,
                                                        @Field("timeStamp") long timeStamp, @Field("classId") String classId,
                                                        @Field("onlineTime") long onlineTime, @Field("linkNum") int linkNum,
                                                        @Field("remark") String remark, @Field("enter") String enter,
                                                        @Field("connected") String connected,
                                                        @Field("networkDelay") String networkDelay,
                                                        @Field("packetLossRate") String packetLossRate,
                                                        @Field("operatingSystem") String operatingSystem);

    /** Params: UID, safeKey, timeStamp, classId, and camera, speaker, microphone, network as JSON. */
    @FormUrlEncoded
    @POST("report/device")
    Observable<BaseResponse<Object>> uploadDevicesConfig(@FieldMap Map<String, String> params);

    /** Params: UID, safeKey, timeStamp, classId, type, fileName. */
    @FormUrlEncoded
    @POST("upload/signedUrl")
    Observable<BaseResponse<SignedUrlBean>> getSignedUrl(@FieldMap HashMap<String, String> params);

    @PUT
    Observable<ResponseBody> putFile(@Url String signedUrl, @Header("Content-Type") String contentType,
                                     @Body RequestBody body);

    /** Params: UID, safeKey, timeStamp, classId, screenshot (the picture's URL). */
    @FormUrlEncoded
    @POST("upload/screenshot")
    Observable<BaseResponse<Object>> uploadScreenshot(@FieldMap Map<String, String> params);
}
