// Stand-in for the media engine's audio front (the maker's engine is not rebuilt): statistics types
// and the per-user / local snapshots.
package com.bribetix.api;

import android.util.LongSparseArray;

public abstract class ExternalAudioModule {

    public static ExternalAudioModule getInstance() {
        return ExternalAudioModuleImpl.getInstance();
    }

    public abstract LongSparseArray<AudioStatistics> getAudioStatistics();

    public abstract LocalAudioStatistics getLocalAudioStatistics();

    /** What is received from one remote user. */
    public static class AudioStatistics {
        public int recvLength;
        public long ssrc;
        public int lossRate;
        public int bufferDuration;
        public int cartonMs;
        public int cartonMsDiff;
        public int cartonCount;
        public int fractionLost;
        public int rttMs;
        public int delayMs;
        public int decodedLength;
        public int expandCount;
        public int expandCartonCount;
    }

    public static class LocalAudioStatistics {
        public int encodeDataSize;
        public int fractionLost;
        public int rttMs;
        public long ssrc;
    }

    public static class AecParams {
        public boolean valid;
        public int open_delay_estimate;
        public String model;
        public int voip_play;
        public int voip_record;
        public int pre_offset;
        public int offset;
        public int delay_estimate;
    }

    public static class AecDelayMetrics {
        public int delay_median;
        public int delay_std;
        public double fraction_poor_delays;
    }
}
