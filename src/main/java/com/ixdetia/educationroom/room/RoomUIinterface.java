/*
 * UI callbacks that RoomPresenter invokes on the main thread when uploads finish.
 */
package com.ixdetia.educationroom.room;

import com.ixdetia.educationroom.base.BaseResponse;
import com.ixdetia.educationroom.base.BaseUiInterface;
import com.ixdetia.educationroom.room.bean.UploadImageBean;

public interface RoomUIinterface extends BaseUiInterface {

    /*图片上传成功*/
    void imageUploadSuccess(BaseResponse<UploadImageBean> uploadImageBeanBaseResponse);

    void imageUploadOssSuc(String url);

    /**
     * Receives the failure message, which is the errno as text when the signed-URL step is
     * rejected.
     */
    void imageUploadOssFailed(String errCode);

    void sendExtendClassTime(String minutes);

}
