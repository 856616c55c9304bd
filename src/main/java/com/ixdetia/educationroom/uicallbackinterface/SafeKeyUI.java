/*
 * UI callbacks for a safe key update. Success delivers the UpdateInfo, and failure delivers the
 * error info from BaseResponse.
 */
package com.ixdetia.educationroom.uicallbackinterface;

import com.ixdetia.educationroom.base.BaseResponse;
import com.ixdetia.educationroom.base.BaseUiInterface;
import com.ixdetia.educationroom.data.UpdateInfo;

public interface SafeKeyUI extends BaseUiInterface {

    //安全密钥更新成功
    void onUpdateSafeKeySuccess(UpdateInfo updateInfo);
    //更新失败
    void onUpdateSafeKeyFailed(BaseResponse.ErrorInfoBean errorInfo);
}
