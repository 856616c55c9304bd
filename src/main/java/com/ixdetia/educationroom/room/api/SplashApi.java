package com.ixdetia.educationroom.room.api;

import com.ixdetia.educationroom.base.BaseResponse;
import com.ixdetia.educationroom.data.CourseInfo;
import com.ixdetia.educationroom.room.bean.LocationBean;
import com.ixdetia.educationroom.room.bean.ServerBean;
import com.ixdetia.educationroom.room.messagebean.UserInfo;

import java.util.HashMap;

import retrofit2.http.GET;
import retrofit2.http.QueryMap;
import retrofit2.http.Url;
import rx.Observable;

/**
 * The join screen's requests: location config, user info, course info, and the server config,
 * which is asked from the address the location config names.
 */
public interface SplashApi {

    /**
     * No leading slash, so the path resolves under the base URL's path that NetManager ends with
     * "/".
     */
    @GET("location")
    Observable<BaseResponse<LocationBean>> locationReqService();

    /** Params: UID, safeKey, timeStamp, classId. */
    @GET("user/info")
    Observable<BaseResponse<UserInfo>> getUserInfo(@QueryMap HashMap<String, String> params);

    /** Params: UID, safeKey, timeStamp, classId. */
    @GET("course/info")
    Observable<BaseResponse<CourseInfo>> getCourseInfo(@QueryMap HashMap<String, String> params);

    /** Params: userId, roomId, ip, appId, classId. */
    @GET
    Observable<ServerBean> getServerConfigure(@Url String url, @QueryMap HashMap<String, String> params);
}
