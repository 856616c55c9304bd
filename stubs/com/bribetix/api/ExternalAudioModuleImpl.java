// Stand-in for the media engine's audio module (the maker's engine is not rebuilt). No microphone is
// opened and no media server exists, so no audio is captured, sent or received: byte counts and
// levels stay 0; it reports the room's users and the local mute state the engine records.
package com.bribetix.api;

import android.util.LongSparseArray;

import com.bribetix.library.GlobalHolder;

import java.util.ArrayList;

public class ExternalAudioModuleImpl extends ExternalAudioModule {
    private static final ExternalAudioModuleImpl INSTANCE = new ExternalAudioModuleImpl();

    private volatile boolean mAllRemoteMuted;

    public static ExternalAudioModuleImpl getInstance() {
        return INSTANCE;
    }

    public void setAllRemoteAudioMuted(boolean muted) {
        mAllRemoteMuted = muted;
    }

    @Override
    public LongSparseArray<AudioStatistics> getAudioStatistics() {
        LongSparseArray<AudioStatistics> stats = new LongSparseArray<>();
        for (long uid : GlobalHolder.getInstance().getUserIds()) {
            AudioStatistics s = new AudioStatistics();
            s.ssrc = uid;
            stats.put(uid, s);
        }
        return stats;
    }

    @Override
    public LocalAudioStatistics getLocalAudioStatistics() {
        LocalAudioStatistics s = new LocalAudioStatistics();
        s.ssrc = GlobalHolder.getInstance().getLocalUid();
        return s;
    }

    public LocalAudioLevelSum getlSpeechInputLevelSum() {
        return new LocalAudioLevelSum();
    }

    public int getCaptureDataSzie() {
        return 0;
    }

    public int getTotalSendBytes() {
        return 0;
    }

    public int getTotalRecvBytes() {
        return 0;
    }

    public int getUserErrorTimes() {
        return 0;
    }

    public long getMaxErrorUserid() {
        return 0;
    }

    public int getDataErrorTimes() {
        return 0;
    }

    public int getSizeOfMuteAudioPlayed() {
        return 0;
    }

    public boolean IsAllRemoteAudioMuted() {
        return mAllRemoteMuted;
    }

    public float GetMicVolumeScale() {
        return 1f;
    }

    public boolean isCapturing() {
        return false;
    }

    public ArrayList<Long> getSpeakers() {
        return new ArrayList<>();
    }

    public boolean RecordMixing() {
        return false;
    }

    public boolean PlayMixing() {
        return false;
    }

    public boolean FilePlaying() {
        return false;
    }

    public float GetRemoteVolumeScale(long uid) {
        return 1f;
    }

    public boolean RemoteAudioMutedByMyself(long uid) {
        return mAllRemoteMuted || GlobalHolder.getInstance().isAudioMuted(uid);
    }

    public int GetRemoteLevelRangeSum(long uid) {
        return 0;
    }

    /** No echo canceller runs, so there are no AEC figures. */
    public AecParams getAecStats() {
        return null;
    }

    public AecDelayMetrics getAecDelayMetrics() {
        return null;
    }

    public static class LocalAudioLevelSum {
        public int levelSum;
        public int preLevelSum;
        public int afterLevelSum;
    }
}
