// Stand-in for the media engine's conference state (the maker's engine is not rebuilt): what the
// engine stand-in records about the room, the local streams and its message counts.
package com.bribetix.api;

import android.content.Context;

import com.bribetix.utils.DeviceUtils;
import com.bribetix.utils.PviewLog;

public class EnterConfApiImpl extends EnterConfApi {
    private static final EnterConfApiImpl INSTANCE = new EnterConfApiImpl();

    private Context mContext;
    private DeviceUtils mDeviceUtils;
    private volatile boolean mInRoom, mAudioMuted, mVideoMuted;
    private volatile long mGwToUeID, mUeToGwID;

    public static EnterConfApiImpl getInstance() {
        return INSTANCE;
    }

    public void setContext(Context context) {
        mContext = context.getApplicationContext();
        mDeviceUtils = new DeviceUtils(mContext);
    }

    public void setInRoom(boolean inRoom) {
        mInRoom = inRoom;
    }

    public void setLocalMuted(boolean audioMuted, boolean videoMuted) {
        mAudioMuted = audioMuted;
        mVideoMuted = videoMuted;
    }

    /** Counts one message from the server side (an engine event) and one sent by this side. */
    public void countGwToUe() {
        mGwToUeID++;
    }

    public void countUeToGw() {
        mUeToGwID++;
    }

    public void reportAudioEncodeParams(int codecLevel, int sampleRate, int channel) {
        countUeToGw();
        PviewLog.tttCall("reportAudioEncodeParams", codecLevel + " | " + sampleRate + " | " + channel);
    }

    public long lastGwToUeID() {
        return mGwToUeID;
    }

    public long lastUeToGwID() {
        return mUeToGwID;
    }

    /** The stand-in has no signalling link to lose, so it never reconnects. */
    public long signalReconnectTimes() {
        return 0;
    }

    public boolean isInRoom() {
        return mInRoom;
    }

    @Override
    public boolean localAudioMuted() {
        return mAudioMuted;
    }

    @Override
    public boolean localVideoMuted() {
        return mVideoMuted;
    }

    public DeviceUtils getmDeviceUtils() {
        return mDeviceUtils;
    }

    public Context getmContext() {
        return mContext;
    }
}
