package com.ralneren.education.ui.room;

import com.ixdetia.educationroom.base.BaseResponse;
import com.ixdetia.educationroom.base.BaseUiInterface;
import com.ralneren.education.bean.DemandListDate;
import com.ralneren.education.bean.DemandPlayDate;

/**
 * Answers of {@link DemandPresenter}: recordings lists and a recording's play list.
 */
public interface DemandUIinterface extends BaseUiInterface {
    /**
     * The play list answer arrives on its own and is separate from the recordings list answers
     * declared below.
     */
    void getDemandPlayListSuccess(BaseResponse<DemandPlayDate> basResponse);

    void getDemandPlayListFail(BaseResponse<DemandPlayDate> basResponse);

    /** @param type the tag the list was asked with */
    void getDemandRecodeListSuccess(BaseResponse<DemandListDate> basResponse, int type);

    /**
     * Failure carries no type tag, unlike success, so a failed answer cannot be matched to the
     * list it was asked for.
     */
    void getDemandRecodeListFail(BaseResponse<DemandListDate> basResponse);

    /** Every list answer of one request is in, or the request failed. */
    void getDemandRecodeCompleteed();
}
