/*
 * UI callbacks for uploads: a screenshot upload success, a general upload success or failure with
 * server data, and an Oss pair that returns an image URL or a failure hint text.
 */
package com.ixdetia.educationroom.uicallbackinterface;

import com.ixdetia.educationroom.base.BaseResponse;
import com.ixdetia.educationroom.base.BaseUiInterface;
import com.ixdetia.educationroom.room.bean.UploadImageBean;

public interface UploadFileUI extends BaseUiInterface {

    void onUploadScreenshotSuccess();

    void onUploadSuccess(UploadImageBean imageBean);

    void onUploadFailed(BaseResponse.ErrorInfoBean errorInfo);

    void onUploadOssSuc(String imageUrl);
    void onUploadOssFailed(String failHint);
}
