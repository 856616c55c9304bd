package com.ixdetia.educationroom.room.sdk;

/**
 * A user who entered the engine's room, handed to SdkEventInterface.onUpdateLiveView.
 */
public class EnterUserInfo {
    /**
     * Public mutable fields. mUid is a numeric engine id, unlike the String ids in UserInfo.
     */
    public long mUid;
    public int mIdentity;

    public EnterUserInfo(long uid, int identity) {
        mUid = uid;
        mIdentity = identity;
    }
}
