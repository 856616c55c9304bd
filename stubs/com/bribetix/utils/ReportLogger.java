// Stand-in for the media engine's quality reporter (the maker's engine is not rebuilt): while in a
// channel it samples the engine's statistics into TTTReportLoggerBuilder and writes the heartbeat it
// builds to the engine log (there is no log server).
package com.bribetix.utils;

import android.os.Handler;
import android.util.LongSparseArray;

import com.bribetix.api.ExternalAudioModule;
import com.bribetix.api.ExternalVideoModule;
import com.bribetix.api.TTTCoreApiExpansionCallBack;
import com.bribetix.jni.RoomJni;
import com.bribetix.library.TTTReportLoggerBuilder;

import java.util.HashMap;
import java.util.Map;

public class ReportLogger {
    public static final String TAG = "ReportLogger";
    /** One sample every 2 s; a heartbeat of 5 samples every 10 s. */
    public static final int SAMPLE_TIME = 2000;
    public static final int SAMPLES_PER_REPORT = 5;

    public Map<String, Integer> videoReconnect = new HashMap<>();
    public Map<String, Integer> audioReconnect = new HashMap<>();
    public String audio_ip;
    public int audio_port;
    public String audio_server_id = "";
    public String video_ip;
    public int video_port;
    public String video_server_id = "";

    private final TTTCoreApiExpansionCallBack mApi;
    private final Handler mHandler;
    private final String mAppId, mRoomId, mConnectId;
    private final long mUid;
    private final TTTReportLoggerBuilder mBuilder = new TTTReportLoggerBuilder(this);
    private int mSamples;

    private final Runnable mSample = new Runnable() {
        @SuppressWarnings("unchecked")
        @Override
        public void run() {
            mBuilder.collectClientJsonLog(SAMPLE_TIME, mAppId, mRoomId, mUid, mConnectId, ReportLogger.this,
                    (LongSparseArray<ExternalAudioModule.AudioStatistics>) mApi.handleApiExpansion(100),
                    (ExternalVideoModule.LocalVideoStatistics) mApi.handleApiExpansion(102),
                    (LongSparseArray<ExternalVideoModule.VideoStatistics>) mApi.handleApiExpansion(101));
            if (++mSamples % SAMPLES_PER_REPORT == 0) {
                String log = mBuilder.reportClientJsonLog(SAMPLES_PER_REPORT);
                if (log != null) {
                    PviewLog.i(TAG, log);
                }
            }
            mHandler.postDelayed(this, SAMPLE_TIME);
        }
    };

    public ReportLogger(TTTCoreApiExpansionCallBack api, Handler handler, String appId, String roomId,
                        long uid, String connectId) {
        mApi = api;
        mHandler = handler;
        mAppId = appId;
        mRoomId = roomId;
        mUid = uid;
        mConnectId = connectId;
        RoomJni jni = RoomJni.getInstance();
        audio_ip = video_ip = jni.getServerHost();
        audio_port = video_port = jni.getServerPort();
    }

    public void start() {
        mHandler.postDelayed(mSample, SAMPLE_TIME);
    }

    public void stop() {
        mHandler.removeCallbacks(mSample);
        mBuilder.clearResource();
    }

    /** Logs that the last heartbeat saw no audio and/or video bytes going out. */
    public void ReportNoAVDataSend(boolean audioNoData, boolean videoNoData) {
        PviewLog.i(TAG, "event=noAVDataSend audio=" + audioNoData + " video=" + videoNoData);
    }
}
