package com.ralneren.education.api;

import com.ixdetia.educationroom.base.BaseResponse;
import com.ralneren.education.bean.CloudDiskData;
import com.ralneren.education.bean.DemandListDate;
import com.ralneren.education.bean.DemandPlayDate;

import java.util.Map;

import retrofit2.http.GET;
import retrofit2.http.QueryMap;
import rx.Observable;

/**
 * The home's other requests (UID, safeKey, timeStamp and the fields named on each): recorded
 * lessons, a recording's play list, and a cloud disk's files.
 */
public interface HomeApi {
    /** page, size, type ("0" large class, other standard), course_id and keyword (empty = any) */
    @GET("edu/demand-list")
    Observable<BaseResponse<DemandListDate>> getDemandList(@QueryMap Map<String, String> params);

    /** class_id */
    @GET("edu/demand-play")
    Observable<BaseResponse<DemandPlayDate>> getDemandPlayList(@QueryMap Map<String, String> params);

    /** disk: "ttt", "agency" or "my" */
    @GET("edu/disk-list")
    Observable<BaseResponse<CloudDiskData>> getDiskList(@QueryMap Map<String, String> params);
}
