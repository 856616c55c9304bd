// Stand-in for the media engine's global state (the maker's engine is not rebuilt); the engine
// stand-in fills what it knows.
package com.bribetix.library;

public class GlobalConfig {
    public static long mEnterRoomTime;
    public static int mBranch;
    public static String mLocalSession;
    public static int mLocalRole;
    public static int mPhoneNetType;
    public static int mIsActivityBackground = LocalSDKConstants.TTT_ACTIVITY_SHOW;
    public static boolean mIsEnableVideoMode;
    public static int mVideoCapFramsBefore;
    public static int mVideoCapFramsAfter;
    public static int mLocalVideoPreview;
    public static int mSpeakStatus;
    public static int mServerAudioBitrate;
    public static int mLocalAudioFocus;
}
