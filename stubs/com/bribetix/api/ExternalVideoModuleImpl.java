// Stand-in for the media engine's video module (the maker's engine is not rebuilt). No media server
// exists, so nothing is received; what is "sent" is the blank captured frames the engine hands on,
// counted here, and what a device's encoder produced.
package com.bribetix.api;

import android.util.LongSparseArray;

import com.bribetix.library.GlobalHolder;

import java.util.ArrayList;

public class ExternalVideoModuleImpl extends ExternalVideoModule {
    private static final ExternalVideoModuleImpl INSTANCE = new ExternalVideoModuleImpl();

    private volatile boolean mCapturing;
    private volatile int mFps, mBitrate, mSendBytes, mSendCount, mEncodeBytes;

    public static ExternalVideoModuleImpl getInstance() {
        return INSTANCE;
    }

    public void setCapturing(boolean capturing, int fps) {
        mCapturing = capturing;
        mFps = capturing ? fps : 0;
    }

    /** One captured frame of the given size handed on; bitrate in bits per second. */
    public synchronized void onFrameSent(int bytes, int bitrate) {
        mSendBytes += bytes;
        mSendCount++;
        mBitrate = bitrate;
    }

    public synchronized void onFrameEncoded(int bytes) {
        mEncodeBytes += bytes;
    }

    @Override
    public LongSparseArray<VideoStatistics> getVideoStatistics() {
        LongSparseArray<VideoStatistics> stats = new LongSparseArray<>();
        for (long uid : GlobalHolder.getInstance().getUserIds()) {
            VideoStatistics s = new VideoStatistics();
            s.devId = String.valueOf(uid);
            s.ssrc = (int) uid;
            stats.put(uid, s);
        }
        return stats;
    }

    @Override
    public synchronized LocalVideoStatistics getLocalVideoStatistics() {
        LocalVideoStatistics s = new LocalVideoStatistics();
        s.userId = GlobalHolder.getInstance().getLocalUid();
        s.V_SSRC = (int) s.userId;
        s.V_VBR = s.V_RBR = mCapturing ? mBitrate : 0;
        s.V_FPS = s.V_SFPS = mFps;
        s.V_SENDBYTES = mSendBytes;
        s.V_SENDCOUNT = mSendCount;
        return s;
    }

    @Override
    public int getRTT() {
        return 0;
    }

    public synchronized int getTotalSendBytes() {
        return mSendBytes;
    }

    public int getBufferDuration() {
        return 0;
    }

    public int getTotalRecvBytes() {
        return 0;
    }

    public int getflowCtrlBytes() {
        return 0;
    }

    public synchronized int getEncodeDataSize() {
        return mEncodeBytes;
    }

    /** The stand-in never changes its bitrate on the fly. */
    public ArrayList<VideoDynamicParam> getVideoDynamicParamHistory() {
        return null;
    }

    public int getLastSliceQp() {
        return 0;
    }

    public int getRecvDataErrorTimes() {
        return 0;
    }

    public boolean isCapturing() {
        return mCapturing;
    }

    public static class VideoDynamicParam {
        public int bitrate;
    }
}
