/*
 * UI callbacks for the startup lookups: location, server assignment, user info and course info.
 * Each lookup has a failure method and a success method. A server failure carries a Throwable,
 * user and course failures carry BaseResponse error info, and a location failure carries nothing.
 * Nothing here fixes the order in which the lookups run.
 */
package com.ixdetia.educationroom.uicallbackinterface;

import com.ixdetia.educationroom.base.BaseResponse;
import com.ixdetia.educationroom.base.BaseUiInterface;
import com.ixdetia.educationroom.data.CourseInfo;
import com.ixdetia.educationroom.room.bean.LocationBean;
import com.ixdetia.educationroom.room.bean.ServerBean;
import com.ixdetia.educationroom.room.messagebean.UserInfo;

public interface SplashInterface extends BaseUiInterface {

    void getLocationError();

    //获取定位成功更新UI
    void locationSuccess(BaseResponse<LocationBean> response);

    //获取服务器分配结果失败
    void getServerConfigureFailed(Throwable throwable);

    //获取服务器分配结果成功
    void getServerConfigureSuccess(ServerBean serverBean);

    //获取用户信息失败
    void getUserInfoFailed(BaseResponse.ErrorInfoBean errorInfo);

    //获取用户信息成功
    void getUserInfoSuccess(UserInfo userInfo);

    //获取课程信息失败
    void getCourseInfoFailed(BaseResponse.ErrorInfoBean errorInfo);

    //获取课程信息成功
    void getCourseInfoSuccess(CourseInfo courseInfo);
}
