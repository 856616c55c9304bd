/*
 * Reports how sending a help question turned out. Each of the two callbacks gets the server's
 * BaseResponse, whose payload is untyped.
 */
package com.ixdetia.educationroom.room.live;

import com.ixdetia.educationroom.base.BaseResponse;
import com.ixdetia.educationroom.base.BaseUiInterface;

/**
 * Result of sending a help question.
 */
public interface HelpInterface extends BaseUiInterface {

    void onSendSuccess(BaseResponse<Object> response);

    void onSendFailed(BaseResponse<Object> response);
}
