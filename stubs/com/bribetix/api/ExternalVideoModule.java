// Stand-in for the media engine's video front (the maker's engine is not rebuilt): statistics types
// and the per-user / local snapshots.
package com.bribetix.api;

import android.util.LongSparseArray;

public abstract class ExternalVideoModule {

    public static ExternalVideoModule getInstance() {
        return ExternalVideoModuleImpl.getInstance();
    }

    public abstract LongSparseArray<VideoStatistics> getVideoStatistics();

    public abstract LocalVideoStatistics getLocalVideoStatistics();

    public abstract int getRTT();

    /** What is received from one remote user's video. */
    public static class VideoStatistics {
        public String devId;
        public int ssrc;
        public int recvFramerate;
        public int width;
        public int height;
        public int recvBitrate;
        public int recvSize;
        public int recvPkts;
        public int lostRate;
        public int jitter;
        public int rDelay;
        public int lostDelay;
        public int rDelayFraction;
        public int lostDelayFraction;
        public int recvFrames;
        public int lostFrames;
        public int delayMS;
        public int bufferDuration;
        public int fractionLost;
        public int av_sync_diff;
        public int v_targetvbr;
    }

    public static class LocalVideoStatistics {
        public long userId;
        public int V_SSRC;
        public int V_VBR;
        public int V_RBR;
        public int V_FBR;
        public int V_FPS;
        public int V_SENDBYTES;
        public int V_SENDCOUNT;
        public int V_SENDFRACTIONLOST;
        public int V_RTT;
        public int V_SFPS;
    }
}
