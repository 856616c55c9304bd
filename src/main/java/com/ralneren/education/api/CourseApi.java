package com.ralneren.education.api;

import com.ixdetia.educationroom.base.BaseResponse;
import com.ralneren.education.bean.CourseListBean1;

import java.util.Map;

import retrofit2.http.GET;
import retrofit2.http.QueryMap;
import rx.Observable;

/**
 * The host app's requests: the user's courses (UID, safeKey, timeStamp).
 */
public interface CourseApi {
    /**
     * The map's keys go out as given as query parameters.
     */
    @GET("edu/course-list")
    Observable<BaseResponse<CourseListBean1>> getCourseList(@QueryMap Map<String, String> params);
}
