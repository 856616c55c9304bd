/*
 * Builds periodic diagnostic heartbeats for a media session. collectClientJsonLog takes one
 * snapshot of local and remote audio and video statistics plus device, system, media-server and
 * echo-cancellation data, stores it in a new InfoBean and queues it. reportClientJsonLog later
 * drains some number of queued snapshots into a JSON array prefixed with "event=sdkHeartbeat ",
 * and uses the same drained entries to decide whether to raise a no-audio or no-video-sent alert
 * through the ReportLogger. Between collect calls the class keeps cumulative send totals for local
 * video and audio and a per-uid baseline for each remote audio stream, so each snapshot reports
 * deltas against the previous call; collect is therefore meant to run once per sample period,
 * whose length arrives as mSampleTime. An optional MyCpuCalc thread, started by startCpuCalc and
 * stopped by clearResource, parses top output into a shared field that the system section reads.
 */
package com.bribetix.library;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;
import android.util.LongSparseArray;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.bribetix.api.EnterConfApi;
import com.bribetix.api.EnterConfApiImpl;
import com.bribetix.api.ExternalAudioModule;
import com.bribetix.api.ExternalAudioModuleImpl;
import com.bribetix.api.ExternalVideoModule;
import com.bribetix.api.ExternalVideoModuleImpl;
import com.bribetix.jni.NativeInitializer;
import com.bribetix.utils.DeviceUtils;
import com.bribetix.utils.MyMathUtils;
import com.bribetix.utils.PviewLog;
import com.bribetix.utils.ReportLogger;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * 创建上报日志的实例，并保存缓存的日志信息。
 **/
public class TTTReportLoggerBuilder {
    
    /**
     * Number of decimals passed to MyMathUtils.formatNumberDecimal for every ratio written to the
     * log: the /255 and /16384 loss fractions, the CPU rates and the top-derived app CPU share.
     */
    private static final int LEFT_DECIMAL_NUM = 3;
    private static final String TAG = TTTReportLoggerBuilder.class.getSimpleName();
    
    /**
     * The sampler last started by startCpuCalc. It stays null below API 24, because startCpuCalc
     * creates one only on N and later; clearResource then does nothing.
     */
    private MyCpuCalc mMyCpuCalc;
    /**
     * Snapshots filled by collectClientJsonLog and consumed by poll in reportClientJsonLog. The
     * queue is concurrent, so adds and polls from different threads need no extra lock;
     * collectClientJsonLog caps it at 31 entries.
     */
    private ConcurrentLinkedQueue<InfoBean> mLogCaches = new ConcurrentLinkedQueue<>();
    
    /**
     * Per remote uid, the received-byte and carton counts seen at the previous collect.
     * buildRemoteAudioInfos reads and advances them; syncLastCacheData drops uids that have left
     * the current stream list.
     */
    private LongSparseArray<LastCacheData> mLastAudioCaches = new LongSparseArray<>();
    
    /**
     * Cumulative send totals from the previous collect, used as baselines for the instantaneous
     * deltas. A value of 0 counts as no baseline, so the first sample after construction reports a
     * delta of 0.
     */
    private int mLastVideoSendDataSize, mLastAudioSendDataSize;
    
    /**
     * Logger given to the constructor. buildMediaServerInfo, buildAecParamsInfo and the alert in
     * reportClientJsonLog read this field. The reconnect maps are read from the ReportLogger
     * passed into collectClientJsonLog, whose parameter shadows this field in the send builders.
     */
    private ReportLogger mReportLogger;
    /**
     * App CPU share written by the MyCpuCalc thread as a fraction of total capacity.
     * buildSystemEnviroment copies it into mAppCpu_test on API 26 and later; it stays 0 until top
     * yields a matching line.
     */
    private double mAppUseCpu;
    /**
     * Gate checked by buildAecParamsInfo. While it is true, each collect tries to fill the AEC
     * section; when it is false, that section stays invalid and addAecParamsInfo omits it.
     */
    private boolean need_report_aec = true;
    
    /**
     * A null logger is tolerated here: the media-server and AEC builders log an error and return,
     * and reportClientJsonLog skips the alert.
     */
    public TTTReportLoggerBuilder(ReportLogger mReportLogger) {
        this.mReportLogger = mReportLogger;
    }
    
    /**
     * Each call on API 24 or later starts a new thread and overwrites mMyCpuCalc, so clearResource
     * can reach only the sampler from the latest call.
     */
    public void startCpuCalc() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            mMyCpuCalc = new MyCpuCalc();
            new Thread(mMyCpuCalc).start();
        }
    }
    
    /**
     * Stop only raises the sampler's flag. The thread ends after top prints its next line, and its
     * finally block then destroys the process.
     */
    public void clearResource() {
        if (mMyCpuCalc != null) {
            mMyCpuCalc.stop();
        }
    }
    
    /**
     * Clamps negative numbers to zero by reflection before a bean is serialized. It loads the
     * class by its binary name, walks that class's declared fields, and replaces any negative long
     * or double in mObj with 0. Other types, int and float included, are left as they are, so in
     * these beans it affects fields such as mSendASSRC and mSendAMAX_ERROR_UID of AudioSendInfo
     * and mRecvASSRC of AudioRecvInfo. Example: an mSendASSRC of -5 is written as 0, while 0 and
     * positive values are unchanged. Reflection failures are only logged.
     */
    private void checkNumber(String clzName, Object mObj) {
        try {
            // Nested classes need the binary name with '$' separators, as the callers pass it. A
            // misspelled name throws ClassNotFoundException, which is logged below, and the object
            // is serialized unclamped.
            Class<?> mClz = Class.forName(clzName);
            // The declared fields include the package-private bean fields and the hidden reference
            // every inner class keeps to its enclosing instance. That reference is neither long
            // nor double, so the loop passes over it.
            Field[] fields = mClz.getDeclaredFields();
            for (Field field : fields) {
                Class<?> type = field.getType();
                if (type == long.class) {
                    long number = field.getLong(mObj);
                    if (number < 0) {
                        field.setLong(mObj, 0);
                    }
                } else if (type == double.class) {
                    double number = field.getDouble(mObj);
                    if (number < 0) {
                        field.setDouble(mObj, 0);
                    }
                }
            }
        } catch (IllegalAccessException e) {
            PviewLog.e("log watch -> checkNumber IllegalAccessException : " + e.getLocalizedMessage());
        } catch (ClassNotFoundException e) {
            PviewLog.e("log watch -> checkNumber ClassNotFoundException : " + e.getLocalizedMessage());
        }
    }
    
    /**
     * 收集客户端的所有日志信息
     */
    public void collectClientJsonLog(int mSampleTime, String APPID, String RoomID,
                                     long mLocalUID, String mConnectID, ReportLogger mReportLogger,
                                     LongSparseArray<ExternalAudioModule.AudioStatistics> remoteAudioStatsArray,
                                     ExternalVideoModule.LocalVideoStatistics srcInfo,
                                     LongSparseArray<ExternalVideoModule.VideoStatistics> remoteVideoStatsArray) {
        // The Impl casts give the builders methods such as getTotalSendBytes and
        // getLocalAudioStatistics. If either module singleton or GlobalHolder is missing, no
        // snapshot is queued for this period and no baseline moves.
        ExternalVideoModuleImpl mVideoModule = (ExternalVideoModuleImpl) ExternalVideoModule.getInstance();
        ExternalAudioModuleImpl mAudioModule = (ExternalAudioModuleImpl) ExternalAudioModule.getInstance();
        GlobalHolder mGlobalHolder = GlobalHolder.getInstance();
        if (mVideoModule == null || mAudioModule == null || mGlobalHolder == null) {
            return;
        }
        
        // Each call builds a fresh bean, so snapshots already in the queue are never changed by
        // later collects.
        InfoBean mInfoBean = new InfoBean();
        mInfoBean.mAPPID = APPID;
        mInfoBean.mRoomID = RoomID;
        mInfoBean.mAnchorID = GlobalConfig.mLocalSession;
        mInfoBean.mUserID = String.valueOf(mLocalUID);
        mInfoBean.mConnectID = mConnectID;
        // Roles 1, 2 and 3 pass through and any other value becomes 4. Example: a local role of 0
        // or 7 is reported as "4".
        mInfoBean.mRoleType = String.valueOf((1 == GlobalConfig.mLocalRole ? 1 : 2 == GlobalConfig.mLocalRole ? 2 :
                3 == GlobalConfig.mLocalRole ? 3 : 4));
        mInfoBean.mLogTime = String.valueOf(System.currentTimeMillis());
        mInfoBean.mGwToUeId = ((EnterConfApiImpl) EnterConfApi.getInstance()).lastGwToUeID();
        mInfoBean.mUeToGwId = ((EnterConfApiImpl) EnterConfApi.getInstance()).lastUeToGwID();
        // The reconnect count is narrowed to int before storage.
        mInfoBean.mSignalReconnectTimes = (int) ((EnterConfApiImpl) EnterConfApi.getInstance()).signalReconnectTimes();
        
        mInfoBean.mEquipInfo.mSDKVersion = NativeInitializer.getIntance().getVersion();
        // Maps the phone network constant to the reported code: WIFI gives 0, 3G gives 1, 4G gives
        // 2, 5G gives 3, and any other value keeps the default 4. Example: PHONE_NETWORK_4G is
        // stored as "2".
        int mNetType = 4;
        if (GlobalConfig.mPhoneNetType == LocalSDKConstants.PHONE_NETWORK_3G) {
            mNetType = 1;
        } else if (GlobalConfig.mPhoneNetType == LocalSDKConstants.PHONE_NETWORK_4G) {
            mNetType = 2;
        } else if (GlobalConfig.mPhoneNetType == LocalSDKConstants.PHONE_NETWORK_5G) {
            mNetType = 3;
        } else if (GlobalConfig.mPhoneNetType == LocalSDKConstants.PHONE_NETWORK_WIFI) {
            mNetType = 0;
        }
        mInfoBean.mEquipInfo.mNetType = String.valueOf(mNetType);
        mInfoBean.mEquipInfo.mEquipModel = "Android_" + Build.MODEL;
        // Background is assumed unless the activity state equals TTT_ACTIVITY_SHOW, so every other
        // state reports 1.
        int inBackground = 1;
        if (GlobalConfig.mIsActivityBackground == LocalSDKConstants.TTT_ACTIVITY_SHOW) {
            inBackground = 0;
        }
        mInfoBean.mEquipInfo.inBackground = inBackground;
        mInfoBean.mEquipInfo.systemVersion = String.valueOf(Build.VERSION.SDK_INT);
        mInfoBean.mEquipInfo.publicVersion = "3T_Native_SDK_for_Android_V2.6.1_Full";
        mInfoBean.mEquipInfo.inRoom = ((EnterConfApiImpl) EnterConfApi.getInstance()).isInRoom() ? 1 : 0;
        
        // config may be null when no default device is registered for this uid;
        // buildLocalSendInfos then writes an empty device id.
        UserDeviceConfig config = mGlobalHolder.getUserDefaultDevice(mLocalUID);
        
        PviewLog.wfd(TAG, "log watch, begin ------------------------------------");
        // Each builder fills a separate section of the bean, so their order does not change any
        // value. What matters is that each runs once per collect: the two send builders and
        // buildRemoteAudioInfos move their baselines forward every time they complete, and
        // skipping a period widens the next delta.
        buildLocalSendInfos(mInfoBean, mVideoModule, config, mReportLogger, srcInfo);
        buildRemoteVideoInfos(mInfoBean, mVideoModule, remoteVideoStatsArray);
        buildLocalAudioSendInfos(mInfoBean, mSampleTime, mAudioModule, mReportLogger);
        buildRemoteAudioInfos(mInfoBean, mSampleTime, mAudioModule, remoteAudioStatsArray);
        buildSystemEnviroment(mInfoBean);
        buildMediaServerInfo(mInfoBean);
        buildAecParamsInfo(mInfoBean);
        
        // Checking before the add keeps the queue at 31 at most. At 30 entries nothing is polled
        // and the add makes 31; at 31 the oldest is dropped and the add returns it to 31.
        if (mLogCaches.size() > 30) {
            mLogCaches.poll();
        }
        mLogCaches.add(mInfoBean);
        PviewLog.wfd(TAG, "log watch, end ------------------------------------ size ： " + mLogCaches.size());
    }
    
    /**
     * 构建返回上报给服务器的日志列表
     *
     * @param reportNum 要上报日志的条数。
     * @return String 返回生成的日志json字符串。
     */
    public String reportClientJsonLog(int reportNum) {
        PviewLog.d("log watch -> reportClientJsonLog reportNum size : " + reportNum);
        
        JsonArray keyList = new JsonArray();
        
        InfoBean mInfoBean;
        AudioInfo.AudioSendInfo mSendInfo;
        VideoInfo.VideoSendInfo mVideoSendInfo;
        // Both flags start true and flip to false once any drained snapshot shows a send delta
        // above 5. If the queue is empty or reportNum is 0, no snapshot is drained and both stay
        // true, unless the mute checks below clear them.
        boolean is_A_NetWorkError = true;
        boolean is_V_NetWorkError = true;
        for (int i = 0; i < reportNum; i++) {
            mInfoBean = mLogCaches.poll();
            if (mInfoBean != null) {
                // Index 0 is always present, because buildLocalAudioSendInfos adds exactly one
                // entry on every collect that reaches it, even when the module has no statistics.
                mSendInfo = mInfoBean.mAudioInfo.mAudioSendList.get(0);//上行数据
                if (mSendInfo.mSendASENT_INSTANTANEOUS > 5) {
                    is_A_NetWorkError = false;
                }
                
                // 本地视频统计为空时视频上行列表为空
                if (!mInfoBean.mVideoInfo.mVideoSendList.isEmpty()) {
                    mVideoSendInfo = mInfoBean.mVideoInfo.mVideoSendList.get(0);
                    if (mVideoSendInfo.V_SENT_Instantaneous > 5) {
                        is_V_NetWorkError = false;
                    }
                }
                // Each snapshot is removed by poll, so it is reported at most once. A reportNum
                // larger than the queue just yields fewer array elements.
                keyList.add(initJsonString(mInfoBean));
            }
        }
        
        EnterConfApiImpl api = EnterConfApiImpl.getInstance();
        // A locally muted stream is expected to send nothing, so muting clears the matching error
        // flag whatever the snapshots showed.
        if (api.localAudioMuted()) {
            is_A_NetWorkError = false;
        }
        
        if (api.localVideoMuted()) {
            is_V_NetWorkError = false;
        }
        
        // The MOMO branch alerts when either flag is set. Other branches count the video flag only
        // while mIsEnableVideoMode is on. Example: audio delta 100, video delta 0, video mode off
        // gives an alert on MOMO and none elsewhere.
        if (GlobalConfig.mBranch == LocalSDKConstants.BRANCH_CLIENT_MOMO) {
            if (is_A_NetWorkError || is_V_NetWorkError) {
                if (mReportLogger != null) {
                    mReportLogger.ReportNoAVDataSend(is_A_NetWorkError, is_V_NetWorkError);
                }
            }
        } else {
            if (is_A_NetWorkError || (GlobalConfig.mIsEnableVideoMode && is_V_NetWorkError)) {
                if (mReportLogger != null) {
                    mReportLogger.ReportNoAVDataSend(is_A_NetWorkError, is_V_NetWorkError);
                }
            }
        }
        
        // Serialization errors are swallowed and null is returned, so callers must handle a null
        // heartbeat.
        Gson mGson = new Gson();
        try {
            return "event=sdkHeartbeat " + mGson.toJson(keyList);
        } catch (Exception e) {
        }
        return null;
    }
    
    /**
     * 生成本地推流信息日志
     */
    private void buildLocalSendInfos(InfoBean mInfoBean,
                                     ExternalVideoModuleImpl mVideoModule, UserDeviceConfig config, ReportLogger mReportLogger,
                                     ExternalVideoModule.LocalVideoStatistics srcInfo) {
        // Clearing keeps the list at one entry at most. When srcInfo is null the list stays empty,
        // and both the alert check and addVideoInfoObj skip the video send entry.
        mInfoBean.mVideoInfo.mVideoSendList.clear();
        if (srcInfo == null) {
            PviewLog.w("log watch -> video upload, src info obj is null!");
            return;
        }
        PviewLog.wfd(TAG, "log watch, video upload, src info obj : " + srcInfo.toString());
        
        // The total is read once, so the same value feeds V_SENT and the instantaneous delta
        // below.
        int mCurrentSendSize = mVideoModule.getTotalSendBytes();
        VideoInfo.VideoSendInfo sendInfo = mInfoBean.mVideoInfo.new VideoSendInfo();
        if (config != null) {
            sendInfo.mDeviceID = config.getmDeviceID();
        } else {
            // 如果没有找到对应的设备,返回空字符串,不要返回null
            sendInfo.mDeviceID = "";
        }
        sendInfo.V_SSRC = srcInfo.V_SSRC;
        // Bitrates are divided by 1024 and rounded. Example: a V_VBR of 1536000 gives 1500.
        sendInfo.mVBR = Math.round(srcInfo.V_VBR / 1024f);
        sendInfo.mRBR = Math.round(srcInfo.V_RBR / 1024f);
        sendInfo.mFPS = srcInfo.V_FPS;
        sendInfo.mSendBytes = srcInfo.V_SENDBYTES;
        sendInfo.mSendFrames = srcInfo.V_SENDCOUNT;
        // The lost fraction arrives scaled to 255. Example: 51 becomes 51/255 = 0.2, formatted to
        // LEFT_DECIMAL_NUM decimals.
        sendInfo.mSendLostFrames =
                (float) MyMathUtils.formatNumberDecimal(LEFT_DECIMAL_NUM, ((double) srcInfo.V_SENDFRACTIONLOST / 255));
        sendInfo.mRTT = srcInfo.V_RTT;
        
        sendInfo.V_BUF = mVideoModule.getBufferDuration();
        sendInfo.V_RECV = mVideoModule.getTotalRecvBytes();
        sendInfo.V_SENT = mCurrentSendSize;
        sendInfo.V_LOSS = mVideoModule.getflowCtrlBytes();
        sendInfo.V_ENCERROR = 0;
        sendInfo.V_ENC = mVideoModule.getEncodeDataSize();
        
        // A new list is made on every call, even when the logger has no reconnects, so the
        // serializer can iterate it without a null check.
        sendInfo.V_RECONNECT = new ArrayList<>();
        if (mReportLogger.videoReconnect.size() > 0) {
            Set<Map.Entry<String, Integer>> entrySet = mReportLogger.videoReconnect.entrySet();
            VReconnect vReconnect;
            for (Map.Entry<String, Integer> entry : entrySet) {
                vReconnect = new VReconnect();
                vReconnect.mKey = entry.getKey();
                vReconnect.mValue = entry.getValue();
                sendInfo.V_RECONNECT.add(vReconnect);
            }
        }
        
        sendInfo.V_MUTED = EnterConfApi.getInstance().localVideoMuted() ? 1 : 0;
        ArrayList<ExternalVideoModuleImpl.VideoDynamicParam> videoDynamicParamHistory = mVideoModule.getVideoDynamicParamHistory();
        // Only the newest entry of the dynamic-parameter history counts; its bitrate is divided by
        // 1024 and negatives become 0. Example: 2048000 gives 2000.
        if (videoDynamicParamHistory != null && videoDynamicParamHistory.size() > 0) {
            int dynamics = videoDynamicParamHistory.get(videoDynamicParamHistory.size() - 1).bitrate / 1024;
            sendInfo.V_DYNAMICS = dynamics >= 0 ? dynamics : 0;
        } else {
            sendInfo.V_DYNAMICS = 0;
        }
        
        sendInfo.V_QP = mVideoModule.getLastSliceQp();
        sendInfo.mSFPS = srcInfo.V_SFPS;
        // Below API 23 no runtime check is made and TTT_PERMISSION_LOW_VERSION is reported.
        int video_auth_res_success = LocalSDKConstants.TTT_PERMISSION_LOW_VERSION;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            video_auth_res_success = permissionCheck(Manifest.permission.CAMERA);
        }
        sendInfo.mSendV_AUTH = video_auth_res_success;
        sendInfo.V_RECVERROR = mVideoModule.getRecvDataErrorTimes();
        sendInfo.V_CAP_STAT = mVideoModule.isCapturing() ? 1 : 0;
        sendInfo.V_CAP_BEFORE = GlobalConfig.mVideoCapFramsBefore;
        sendInfo.V_CAP_AFTER = GlobalConfig.mVideoCapFramsAfter;
        sendInfo.V_PREVIEW = GlobalConfig.mLocalVideoPreview;
        // The delta is taken only once a baseline exists. Example: previous total 10000 and
        // current 12500 give 2500. An early return above for a null srcInfo leaves the baseline
        // untouched, so the next delta spans more than one period.
        if (mLastVideoSendDataSize != 0) {
            sendInfo.V_SENT_Instantaneous = mCurrentSendSize - mLastVideoSendDataSize;
        }
        
        PviewLog.wfd(TAG, "log watch, video upload, send info obj : " + sendInfo.toString());
        // The baseline moves only after the delta is computed, so the next call measures from this
        // total.
        mLastVideoSendDataSize = mCurrentSendSize;
        mInfoBean.mVideoInfo.mVideoSendList.add(sendInfo);
    }
    
    /**
     * 生成远端拉流信息日志
     */
    private void buildRemoteVideoInfos(InfoBean mInfoBean, ExternalVideoModule mVideoModule, LongSparseArray<ExternalVideoModule.VideoStatistics> videoReceivedStatsArry) {
        // A null stats array leaves the receive list empty, and the snapshot then has no video
        // download entries.
        mInfoBean.mVideoInfo.mVideoRecvList.clear();
        if (videoReceivedStatsArry == null) {
            PviewLog.w("log watch -> video download, src infos obj is null!");
            return;
        }
        
        long mUpID;
        ExternalVideoModule.VideoStatistics statisticD;
        VideoInfo.VideoRecvInfo vRecvInfo;
        // Entries are read by index over the sparse array; a null value is logged and no entry is
        // added for that uid.
        for (int index = 0; index < videoReceivedStatsArry.size(); index++) {
            statisticD = videoReceivedStatsArry.valueAt(index);
            mUpID = videoReceivedStatsArry.keyAt(index);
            PviewLog.wfd(TAG, "log watch, video download, src info obj, id : " + mUpID + " | obj : " + (statisticD == null ? "null" : statisticD.toString()));
            
            if (statisticD != null) {
                vRecvInfo = mInfoBean.mVideoInfo.new VideoRecvInfo();
                vRecvInfo.mUid = String.valueOf(mUpID);
                vRecvInfo.mDeviceID = statisticD.devId;
                vRecvInfo.SSRC = statisticD.ssrc;
                vRecvInfo.mFPS = statisticD.recvFramerate;
                vRecvInfo.mWidth = statisticD.width;
                vRecvInfo.mHeight = statisticD.height;
                // The same /1024 rounding as the send side: 768000 gives 750.
                vRecvInfo.mVBR = Math.round(statisticD.recvBitrate / 1024f);
                vRecvInfo.mRecvBytes = statisticD.recvSize;
                vRecvInfo.mRecvCount = statisticD.recvPkts;
                vRecvInfo.mLostBytesRate = (float) MyMathUtils.formatNumberDecimal(LEFT_DECIMAL_NUM, ((double) statisticD.lostRate / 255));
                // RTT comes from the module as a whole, so every remote user in the snapshot gets
                // the same value.
                vRecvInfo.mRTT = mVideoModule.getRTT();
                vRecvInfo.mJitter = statisticD.jitter;
                vRecvInfo.mRdelay = statisticD.rDelay;
                vRecvInfo.mLostDelay = statisticD.lostDelay;
                vRecvInfo.V_RDELAY_FRACTION = statisticD.rDelayFraction;
                vRecvInfo.V_LOSTDELAY_FRACTION = statisticD.lostDelayFraction;
                vRecvInfo.mRecvFrames = statisticD.recvFrames;
                vRecvInfo.mRecvLostFrames = statisticD.lostFrames;
                vRecvInfo.mDelayMS = statisticD.delayMS;
                // Carton is the sum of the two delay counters. Example: rDelay 120 and lostDelay
                // 30 give 150.
                vRecvInfo.mCarton = statisticD.rDelay + statisticD.lostDelay;
                vRecvInfo.mBuffer = statisticD.bufferDuration;
                // Same /255 scaling as the send side: 255 gives 1.0, meaning the whole measurement
                // was lost.
                vRecvInfo.mFractionLost =
                        (float) MyMathUtils.formatNumberDecimal(LEFT_DECIMAL_NUM,
                                ((double) statisticD.fractionLost / 255));
                vRecvInfo.mMute = GlobalHolder.getInstance().isVideoMuted(mUpID) ? 1 : 0;
                vRecvInfo.mAvDiff = statisticD.av_sync_diff;
                vRecvInfo.mRecvVTARGET_VBR = statisticD.v_targetvbr;
                
                PviewLog.wfd(TAG, "log watch, video download, send info obj, id : " + mUpID + " | obj : " + vRecvInfo.toString());
                mInfoBean.mVideoInfo.mVideoRecvList.add(vRecvInfo);
            }
        }
    }
    
    /**
     * 生成本地推流音频数据信息日志
     */
    private void buildLocalAudioSendInfos(InfoBean mInfoBean, int mSampleTime, ExternalAudioModuleImpl mAudioModule, ReportLogger mReportLogger) {
        // The entry is always added, even when the module returns no local statistics; fields
        // taken from those statistics then stay 0. reportClientJsonLog relies on this entry being
        // present.
        mInfoBean.mAudioInfo.mAudioSendList.clear();
        AudioInfo.AudioSendInfo mSendInfo = mInfoBean.mAudioInfo.new AudioSendInfo();
        
        ExternalAudioModule.LocalAudioStatistics audioSrcInfo = mAudioModule.getLocalAudioStatistics();
        if (audioSrcInfo != null) {
            PviewLog.wfd(TAG, "log watch, audio upload, src info obj : " + audioSrcInfo.toString());
        } else {
            PviewLog.wfd(TAG, "log watch, audio upload, src info obj is null!");
        }
        
        ExternalAudioModuleImpl.LocalAudioLevelSum speechInputLevelSum = mAudioModule.getlSpeechInputLevelSum();
        int mCapturedOriginAudioSize = mAudioModule.getCaptureDataSzie();
        
        int currentSentBytesSize = mAudioModule.getTotalSendBytes();
        int mSendInstantaneousSize = 0;
        // Same baseline rule as video: the first collect, or any call after a zero total, reports
        // 0.
        if (mLastAudioSendDataSize != 0) {
            mSendInstantaneousSize = currentSentBytesSize - mLastAudioSendDataSize;
        }
        // MyMathUtils turns the byte delta and the sample period into the reported rate; a delta
        // of 0 passes through as whatever that helper returns for zero bytes.
        mSendInfo.mSendABR = (int) MyMathUtils.formatedSpeedKbps(mSendInstantaneousSize, mSampleTime);
        if (audioSrcInfo != null) {
            mSendInfo.mSendASSRC = audioSrcInfo.ssrc;
        }
        // Receive bitrate on the send entry is fixed at 0.
        mSendInfo.mSendARBR = 0;
        if (audioSrcInfo != null) {
            mSendInfo.mSendARTT = audioSrcInfo.rttMs;
        }
        
        mSendInfo.mSendAMUTED = EnterConfApi.getInstance().localAudioMuted() ? 1 : 0;
        mSendInfo.mSendACAP = mCapturedOriginAudioSize;
        if (audioSrcInfo != null) {
            mSendInfo.mSendAENC = audioSrcInfo.encodeDataSize;
            mSendInfo.mSendAFRACTION_LOST = (float) MyMathUtils.formatNumberDecimal(LEFT_DECIMAL_NUM, ((double) audioSrcInfo.fractionLost / 255));
        }
        
        mSendInfo.mSendARECV = mAudioModule.getTotalRecvBytes();
        mSendInfo.mSendASENT = currentSentBytesSize;
        
        mSendInfo.mSendARECONNECT = new ArrayList<>();
        if (mReportLogger.audioReconnect.size() > 0) {
            Set<Map.Entry<String, Integer>> entrySet = mReportLogger.audioReconnect.entrySet();
            AReconnect aReconnect;
            for (Map.Entry<String, Integer> entry : entrySet) {
                aReconnect = new AReconnect();
                aReconnect.mKey = entry.getKey();
                aReconnect.mValue = entry.getValue();
                mSendInfo.mSendARECONNECT.add(aReconnect);
            }
        }
        
        mSendInfo.mSendARECV_ERROR = mAudioModule.getUserErrorTimes();
        mSendInfo.mSendAMAX_ERROR_UID = mAudioModule.getMaxErrorUserid();
        mSendInfo.mSendARECV_ERROR_TIME = mAudioModule.getDataErrorTimes();
        mSendInfo.mSendAMUTE_FRAME = mAudioModule.getSizeOfMuteAudioPlayed();
        mSendInfo.mSendAMUTE_ALL = mAudioModule.IsAllRemoteAudioMuted() ? 1 : 0;
        mSendInfo.mSendALEVEL_SUM = speechInputLevelSum.levelSum;
        mSendInfo.mSendAPRE_LEVEL_SUM = speechInputLevelSum.preLevelSum;
        mSendInfo.mSendAMIC_VOL = mAudioModule.GetMicVolumeScale();
        mSendInfo.mSendACAP_STAT = mAudioModule.isCapturing() ? 1 : 0;
        // Speaking is reported only when mSpeakStatus equals 3; any other status gives 0.
        mSendInfo.mSendASPEAKING = GlobalConfig.mSpeakStatus == 3 ? 1 : 0;
        mSendInfo.mSendABITRATE = GlobalConfig.mServerAudioBitrate;
        int audio_auth_res_success = LocalSDKConstants.TTT_PERMISSION_LOW_VERSION;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            audio_auth_res_success = permissionCheck(Manifest.permission.RECORD_AUDIO);
        }
        mSendInfo.mSendA_AUTH = audio_auth_res_success;
        mSendInfo.mSendAAFTER_LEVEL_SUM = speechInputLevelSum.afterLevelSum;
        // Each speaker id is followed by a comma inside brackets. Example: ids 7 and 9 give
        // "[7,9,]"; an empty or null list gives "".
        StringBuilder sb = new StringBuilder();
        ArrayList<Long> speakers = mAudioModule.getSpeakers();
        if (speakers != null) {
            if (speakers.size() > 0) {
                sb.append("[");
            }
            for (Long id : speakers) {
                sb.append(id);
                sb.append(",");
            }
            if (speakers.size() > 0) {
                sb.append("]");
            }
        }
        mSendInfo.mSendASPEAKS = sb.toString();
        mSendInfo.mSendAREC_MIXING = mAudioModule.RecordMixing() ? 1 : 0;
        mSendInfo.mSendAPLAY_MIXING = mAudioModule.PlayMixing() ? 1 : 0;
        mSendInfo.mSendAFILE_PLAYING = mAudioModule.FilePlaying() ? 1 : 0;
        mSendInfo.mSendASENT_INSTANTANEOUS = mSendInstantaneousSize;
        mSendInfo.mSendAUDIO_FOCUS = GlobalConfig.mLocalAudioFocus;
        
        PviewLog.wfd(TAG, "log watch, audio upload, send info obj : " + mSendInfo.toString());
        // Baseline for the next audio delta; it moves on every call, because this builder has no
        // early return.
        mLastAudioSendDataSize = currentSentBytesSize;
        mInfoBean.mAudioInfo.mAudioSendList.add(mSendInfo);
    }
    
    /**
     * 生成远端拉流音频数据信息日志
     */
    private void buildRemoteAudioInfos(InfoBean mInfoBean, int mSampleTime, ExternalAudioModuleImpl mAudioModule, LongSparseArray<ExternalAudioModule.AudioStatistics> audioReceivedStatsArry) {
        // A null array returns before pruning, so per-uid baselines survive until a non-null array
        // arrives.
        mInfoBean.mAudioInfo.mAudioRecvList.clear();
        if (audioReceivedStatsArry == null) {
            PviewLog.w("log watch -> audio download, src info objs is null!");
            return;
        }
        
        // 遍历所有拉流，如果有需要移除的流消息， 第一次标记，第二次执行删除。
        syncLastCacheData(audioReceivedStatsArry);
        
        LastCacheData mLastCacheData;
        ExternalAudioModule.AudioStatistics dstInfo;
        AudioInfo.AudioRecvInfo audioRecvInfo;
        long mUpID;
        for (int index = 0; index < audioReceivedStatsArry.size(); index++) {
            dstInfo = audioReceivedStatsArry.valueAt(index);
            mUpID = audioReceivedStatsArry.keyAt(index);
            if (dstInfo == null) {
                PviewLog.w("log watch -> audio download, src info obj is null! id : " + mUpID);
                continue;
            }
            
            PviewLog.wfd(TAG, "log watch, audio download, src info obj, id : " + mUpID + " | obj : " + dstInfo.toString());
            int recvLength = dstInfo.recvLength;
            audioRecvInfo = mInfoBean.mAudioInfo.new AudioRecvInfo();
            audioRecvInfo.mRecvAUID = String.valueOf(mUpID);
            // A uid seen for the first time gets zeroed baselines. Its first sample therefore
            // reports a bitrate of 0 and no lost-delay fraction, and its counts become the
            // baseline for the next call.
            mLastCacheData = mLastAudioCaches.get(mUpID);
            long mLastAudioRecvData = 0;
            if (mLastCacheData != null) {
                mLastAudioRecvData = mLastCacheData.mLastAudioRecvDatas;
            } else {
                mLastCacheData = new LastCacheData();
                mLastAudioCaches.put(mUpID, mLastCacheData);
            }
            // The rate is computed only against a nonzero previous byte count. Example: previous
            // 40000 and current 56000 give a delta of 16000 for formatedSpeedKbps over
            // mSampleTime.
            if (mLastAudioRecvData != 0) {
                audioRecvInfo.mRecvABR = (int) MyMathUtils.formatedSpeedKbps((recvLength - mLastAudioRecvData),
                        mSampleTime);
            }
            
            audioRecvInfo.mRecvASSRC = dstInfo.ssrc;
            audioRecvInfo.mRecvARECV = dstInfo.recvLength;
            // Loss rate arrives scaled to 16384. Example: 8192 becomes 8192/16384 = 0.5.
            audioRecvInfo.mRecvALOST_RATE =
                    (float) MyMathUtils.formatNumberDecimal(LEFT_DECIMAL_NUM, (double) dstInfo.lossRate / 16384);
            audioRecvInfo.mRecvABUFFER_DURATION = dstInfo.bufferDuration;
            audioRecvInfo.mRecvACARTON = dstInfo.cartonMs;
            audioRecvInfo.mRecvACARTON_DIFF = dstInfo.cartonMsDiff;
            audioRecvInfo.mRecvACARTON_COUNT = dstInfo.cartonCount;
            // Despite its field name, this holds fractionLost scaled to 255: 51 becomes 0.2.
            audioRecvInfo.mRecvACARTON_COUNT_LOST =
                    (float) MyMathUtils.formatNumberDecimal(LEFT_DECIMAL_NUM, ((double) dstInfo.fractionLost / 255));
            audioRecvInfo.mRecvARTT = dstInfo.rttMs;
            audioRecvInfo.mRecvADELAY = dstInfo.delayMs;
            audioRecvInfo.mRecvADECODE_LENGTH = dstInfo.decodedLength;
            // The three jitter and discard fields are always sent as 0.
            audioRecvInfo.mRecvAAVJMS = 0;
            audioRecvInfo.mRecvAMAX_JMS = 0;
            audioRecvInfo.mRecvADISCARDED_PKTS = 0;
            audioRecvInfo.mRecvAVOLUME = mAudioModule.GetRemoteVolumeScale(mUpID);
            audioRecvInfo.mRecvAMUTED_BY_SELF = mAudioModule.RemoteAudioMutedByMyself(mUpID) ? 1 : 0;
            audioRecvInfo.mRecvALEVEL_SUM = mAudioModule.GetRemoteLevelRangeSum(mUpID);
            audioRecvInfo.mRecvAMUTED = GlobalHolder.getInstance().isAudioMuted(mUpID) ? 1 : 0;
            // Each remote user has its own carton baseline, the count of the previous sample. A
            // baseline of 0 is treated as unset.
            if (mLastCacheData.mLastAudioRecvCartons != 0) {
                // Example: a carton count of 4 last time and 7 now gives 3.
                audioRecvInfo.mRecvA_LOSTDELAY_FRACTION = dstInfo.cartonCount - mLastCacheData.mLastAudioRecvCartons;
            }
            audioRecvInfo.mRecvAEXPAND_COUNT = dstInfo.expandCount;
            audioRecvInfo.mRecvAEXPAND_CARTON = dstInfo.expandCartonCount;
            
            PviewLog.wfd(TAG, "log watch, audio download, send info obj, id : " + mUpID + " | obj : " + audioRecvInfo.toString());
            mInfoBean.mAudioInfo.mAudioRecvList.add(audioRecvInfo);
            // The baselines are updated after the entry is built, so the next sample measures from
            // these counts.
            mLastCacheData.mLastAudioRecvDatas = recvLength;
            mLastCacheData.mLastAudioRecvCartons = dstInfo.cartonCount;
        }
    }
    
    /**
     * 生成系统设备信息日志
     */
    private void buildSystemEnviroment(InfoBean mInfoBean) {
        // Without DeviceUtils the system section keeps its defaults of 0 and is still serialized.
        DeviceUtils mDeviceUtils = EnterConfApiImpl.getInstance().getmDeviceUtils();
        if (mDeviceUtils == null) {
            return;
        }
        
        mInfoBean.mSystemEnvironment.mSysRam = mDeviceUtils.getUsedPercentValue();
        mInfoBean.mSystemEnvironment.mAppRam = (long) mDeviceUtils.getAppUsedTotalMemory();
        
        float totalCpuRate = mDeviceUtils.getTotalCpuRate();
        // CPU rates come from DeviceUtils and are only formatted here; their scale is whatever
        // that helper returns.
        mInfoBean.mSystemEnvironment.mSysCpu = (float) MyMathUtils.formatNumberDecimal(LEFT_DECIMAL_NUM, totalCpuRate); // 精度为三位小数。
        
        float appProcessCpuRate = mDeviceUtils.getAppProcessCpuRate();
        mInfoBean.mSystemEnvironment.mAppCpu = (float) MyMathUtils.formatNumberDecimal(LEFT_DECIMAL_NUM, appProcessCpuRate);
        // mAppCpu_test holds the latest value MyCpuCalc wrote, or 0 if it never ran or never
        // matched a line.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            mInfoBean.mSystemEnvironment.mAppCpu_test = (float) mAppUseCpu;
        }
        
        PviewLog.wfd(TAG, "log watch, system info : " + mInfoBean.mSystemEnvironment.toString());
    }
    
    /**
     * 生成服务器信息日志
     */
    private void buildMediaServerInfo(InfoBean mInfoBean) {
        // Server addresses come from the constructor's logger; when it is null the media fields
        // stay null or 0 in the JSON.
        if (mReportLogger == null) {
            PviewLog.e("log watch -> media info, ReportLogger is null!");
            return;
        }
        
        mInfoBean.mMediaServerInfo.mAudioIp = mReportLogger.audio_ip;
        mInfoBean.mMediaServerInfo.mAudioPort = mReportLogger.audio_port;
        mInfoBean.mMediaServerInfo.mAudioID = mReportLogger.audio_server_id;
        
        mInfoBean.mMediaServerInfo.mVideoIp = mReportLogger.video_ip;
        mInfoBean.mMediaServerInfo.mVideoPort = mReportLogger.video_port;
        mInfoBean.mMediaServerInfo.mVideoID = mReportLogger.video_server_id;
        
        PviewLog.wfd(TAG, "log watch, media info : " + mInfoBean.mMediaServerInfo.toString());
    }
    
    /**
     * 生成回声消除参数日志
     */
    private void buildAecParamsInfo(InfoBean mInfoBean) {
        if (mReportLogger == null) {
            PviewLog.e("log watch -> aec info, mReportLogger is null!");
            return;
        }
        
        if (need_report_aec) {
            // Both AEC queries go straight to the module singleton rather than to the module
            // passed into collectClientJsonLog.
            ExternalAudioModule.AecParams aecStats = ((ExternalAudioModuleImpl) ExternalAudioModule.getInstance()).getAecStats();
            ExternalAudioModule.AecDelayMetrics aecDelayMetrics =
                    ((ExternalAudioModuleImpl) ExternalAudioModule.getInstance()).getAecDelayMetrics();
            // Returning before valid is set leaves mAecParamsInfo.valid false, so addAecParamsInfo
            // leaves out the whole aecParamsInfo object.
            if (aecStats == null || !aecStats.valid) {
                return;
            }
            
            mInfoBean.mAecParamsInfo.valid = aecStats.valid;
            mInfoBean.mAecParamsInfo.open_delay_estimate = aecStats.open_delay_estimate;
            mInfoBean.mAecParamsInfo.model = aecStats.model;
            mInfoBean.mAecParamsInfo.voip_play = aecStats.voip_play;
            mInfoBean.mAecParamsInfo.voip_record = aecStats.voip_record;
            mInfoBean.mAecParamsInfo.pre_offset = aecStats.pre_offset;
            mInfoBean.mAecParamsInfo.offset = aecStats.offset;
            mInfoBean.mAecParamsInfo.delay_estimate = aecStats.delay_estimate;
            // Delay metrics are optional; without them DM, DS and FPD are serialized as 0.
            if (aecDelayMetrics != null) {
                mInfoBean.mAecParamsInfo.delay_median = aecDelayMetrics.delay_median;
                mInfoBean.mAecParamsInfo.delay_std = aecDelayMetrics.delay_std;
                mInfoBean.mAecParamsInfo.fraction_poor_delays = aecDelayMetrics.fraction_poor_delays;
            }
            
            PviewLog.wfd(TAG, "log watch, aec info : " + mInfoBean.mAecParamsInfo.toString());
        }
    }
    
    /**
     * 依据最新的拉流用户列表，遍历缓存中的所有用户，
     * 将已不在拉流列表中的用户从缓存中移除。
     */
    private void syncLastCacheData(LongSparseArray<ExternalAudioModule.AudioStatistics> audioReceivedStatsArry) {
        // Drops baselines for uids absent from the current stream list by comparing every cached
        // key against every current key. Removals are collected first and applied afterwards,
        // because removing while walking the sparse array by index would shift later keys and skip
        // them. Example: cached {1,2,3} and current {2,3,4} remove 1, and uid 4 gets a new
        // baseline in buildRemoteAudioInfos. A uid that leaves and returns starts again from a
        // zero baseline.
        List<Long> mRemoves = null;
        long mUid;
        for (int i = 0; i < mLastAudioCaches.size(); i++) {
            mUid = mLastAudioCaches.keyAt(i);
            boolean isHas = false;
            for (int j = 0; j < audioReceivedStatsArry.size(); j++) {
                if (audioReceivedStatsArry.keyAt(j) == mUid) {
                    isHas = true;
                    break;
                }
            }
            if (!isHas) {
                if (mRemoves == null) {
                    mRemoves = new ArrayList<>();
                }
                mRemoves.add(mUid);
            }
        }
        if (mRemoves != null) {
            for (int i = 0; i < mRemoves.size(); i++) {
                mLastAudioCaches.remove(mRemoves.get(i));
            }
        }
    }
    
    /**
     * 将bean对象转化为generateBean
     *
     * @return 转化后的实例对象。
     */
    private JsonObject initJsonString(InfoBean mInfoBean) {
        // Each add method writes one top-level section; the call order only sets the order of keys
        // in the output object.
        JsonObject generateBean = new JsonObject();
        addRootObj(mInfoBean, generateBean);
        addEquipInfoObj(mInfoBean, generateBean);
        addVideoInfoObj(mInfoBean, generateBean);
        addAudioInfoObj(mInfoBean, generateBean);
        addSysEnviroment(mInfoBean, generateBean);
        addMediaServerInfo(mInfoBean, generateBean);
        addAecParamsInfo(mInfoBean, generateBean);
        return generateBean;
    }
    
    /**
     * sessionId carries mAnchorID, which collectClientJsonLog filled from
     * GlobalConfig.mLocalSession.
     */
    private void addRootObj(InfoBean mInfoBean, JsonObject generateBean) {
        generateBean.addProperty("appId", mInfoBean.mAPPID);
        generateBean.addProperty("roomId", mInfoBean.mRoomID);
        generateBean.addProperty("sessionId", mInfoBean.mAnchorID);
        generateBean.addProperty("userId", mInfoBean.mUserID);
        generateBean.addProperty("connectionId", mInfoBean.mConnectID);
        generateBean.addProperty("roleType", mInfoBean.mRoleType);
        generateBean.addProperty("logTime", mInfoBean.mLogTime);
        generateBean.addProperty("gwToUeId", mInfoBean.mGwToUeId);
        generateBean.addProperty("ueToGwId", mInfoBean.mUeToGwId);
        generateBean.addProperty("signalReconnectTimes", mInfoBean.mSignalReconnectTimes);
    }
    
    private void addEquipInfoObj(InfoBean mInfoBean, JsonObject generateBean) {
        JsonObject equipInfoObj = new JsonObject();
        generateBean.add("equipInfo", equipInfoObj);
        equipInfoObj.addProperty("sdkVersion", mInfoBean.mEquipInfo.mSDKVersion);
        equipInfoObj.addProperty("netType", mInfoBean.mEquipInfo.mNetType);
        equipInfoObj.addProperty("equipModel", mInfoBean.mEquipInfo.mEquipModel);
        equipInfoObj.addProperty("inBackground", mInfoBean.mEquipInfo.inBackground);
        equipInfoObj.addProperty("systemVersion", mInfoBean.mEquipInfo.systemVersion);
        equipInfoObj.addProperty("publicVersion", mInfoBean.mEquipInfo.publicVersion);
    }
    
    /**
     * V_SENT holds zero or one object, mirroring mVideoSendList; V_RECV holds one object per
     * remote user with statistics.
     */
    private void addVideoInfoObj(InfoBean mInfoBean, JsonObject generateBean) {
        JsonObject videoObj = new JsonObject();
        generateBean.add("videoInfo", videoObj);
        
        // 添加本地上传信息结构体。
        JsonArray videoSentObjs = new JsonArray();
        videoObj.add("V_SENT", videoSentObjs);
        List<VideoInfo.VideoSendInfo> mVideoSendList = mInfoBean.mVideoInfo.mVideoSendList;
        JsonObject videoSentInfo;
        VideoInfo.VideoSendInfo sendInfo;
        for (int i = 0; i < mVideoSendList.size(); i++) {
            videoSentInfo = new JsonObject();
            sendInfo = mVideoSendList.get(i);
            checkNumber("com.bribetix.library.TTTReportLoggerBuilder$VideoInfo$VideoSendInfo", sendInfo);
            videoSentInfo.addProperty("DEVID", sendInfo.mDeviceID);
            videoSentInfo.addProperty("V_SSRC", sendInfo.V_SSRC);
            videoSentInfo.addProperty("V_VBR", sendInfo.mVBR);
            videoSentInfo.addProperty("V_RBR", sendInfo.mRBR);
            videoSentInfo.addProperty("V_FPS", sendInfo.mFPS);
            videoSentInfo.addProperty("V_SENDBYTES", sendInfo.mSendBytes);
            videoSentInfo.addProperty("V_SENDCOUNT", sendInfo.mSendFrames);
            videoSentInfo.addProperty("V_SENDFRACTIONLOST", sendInfo.mSendLostFrames);
            videoSentInfo.addProperty("V_RTT", sendInfo.mRTT);
            videoSentInfo.addProperty("V_BUF", sendInfo.V_BUF);
            videoSentInfo.addProperty("V_RECV", sendInfo.V_RECV);
            videoSentInfo.addProperty("V_SENT", sendInfo.V_SENT);
            videoSentInfo.addProperty("V_LOSS", sendInfo.V_LOSS);
            videoSentInfo.addProperty("V_ENCERROR", sendInfo.V_ENCERROR);
            videoSentInfo.addProperty("V_ENC", sendInfo.V_ENC);
            
            // The reconnect list becomes a nested object: each entry is a property named by its
            // key with its count as the value. An empty list gives {}.
            JsonObject subJsonVReconnect = new JsonObject();
            videoSentInfo.add("V_RECONNECT", subJsonVReconnect);
            for (VReconnect recconnect : sendInfo.V_RECONNECT) {
                subJsonVReconnect.addProperty(recconnect.mKey, recconnect.mValue);
            }
            
            videoSentInfo.addProperty("V_MUTED", sendInfo.V_MUTED);
            videoSentInfo.addProperty("V_DYNAMICS", sendInfo.V_DYNAMICS);
            videoSentInfo.addProperty("V_QP", sendInfo.V_QP);
            videoSentInfo.addProperty("V_SFPS", sendInfo.mSFPS);
            videoSentInfo.addProperty("V_SFPS", sendInfo.mSFPS);
            videoSentInfo.addProperty("V_AUTH", sendInfo.mSendV_AUTH);
            videoSentInfo.addProperty("V_RECVERROR", sendInfo.V_RECVERROR);
            videoSentInfo.addProperty("V_CAP_STAT", sendInfo.V_CAP_STAT);
            videoSentInfo.addProperty("V_CAP_BEFORE", sendInfo.V_CAP_BEFORE);
            videoSentInfo.addProperty("V_CAP_AFTER", sendInfo.V_CAP_AFTER);
            videoSentInfo.addProperty("V_PREVIEW", sendInfo.V_PREVIEW);
            videoSentInfo.addProperty("V_SENT_INS", sendInfo.V_SENT_Instantaneous);
            
            videoSentObjs.add(videoSentInfo);
        }
        
        // 视频拉流数据信息添加。
        JsonArray videoRecvObjs = new JsonArray();
        videoObj.add("V_RECV", videoRecvObjs);
        List<VideoInfo.VideoRecvInfo> mVideoRecvList = mInfoBean.mVideoInfo.mVideoRecvList;
        JsonObject videoRecvObjInfo;
        VideoInfo.VideoRecvInfo recvInfo;
        long avDiff;
        for (int i = 0; i < mVideoRecvList.size(); i++) {
            videoRecvObjInfo = new JsonObject();
            recvInfo = mVideoRecvList.get(i);
            
            // avDiff is taken before checkNumber runs, so AVDiff is written exactly as stored.
            avDiff = recvInfo.mAvDiff;
            
            checkNumber("com.bribetix.library.TTTReportLoggerBuilder$VideoInfo$VideoRecvInfo", recvInfo);
            videoRecvObjInfo.addProperty("RECVUID", recvInfo.mUid);
            videoRecvObjInfo.addProperty("RECVID", recvInfo.mDeviceID);
            videoRecvObjInfo.addProperty("SSRC", recvInfo.SSRC);
            videoRecvObjInfo.addProperty("V_FPS", recvInfo.mFPS);
            videoRecvObjInfo.addProperty("V_WIDTH", recvInfo.mWidth);
            videoRecvObjInfo.addProperty("V_HEIGHT", recvInfo.mHeight);
            videoRecvObjInfo.addProperty("V_RECVBR", recvInfo.mVBR);
            videoRecvObjInfo.addProperty("V_RECVBYTES", recvInfo.mRecvBytes);
            videoRecvObjInfo.addProperty("V_RECVCOUNT", recvInfo.mRecvCount);
            videoRecvObjInfo.addProperty("V_LOSTRATE", recvInfo.mLostBytesRate);
            videoRecvObjInfo.addProperty("V_RTT", recvInfo.mRTT);
            videoRecvObjInfo.addProperty("V_JITTER", recvInfo.mJitter);
            videoRecvObjInfo.addProperty("V_RDELAY", recvInfo.mRdelay);
            videoRecvObjInfo.addProperty("V_LOSTDELAY", recvInfo.mLostDelay);
            videoRecvObjInfo.addProperty("V_RDELAY_FRACTION", recvInfo.V_RDELAY_FRACTION);
            videoRecvObjInfo.addProperty("V_LOSTDELAY_FRACTION", recvInfo.V_LOSTDELAY_FRACTION);
            videoRecvObjInfo.addProperty("V_RECVFRAMECOUNT", recvInfo.mRecvFrames);
            videoRecvObjInfo.addProperty("V_LOSTFRAMECOUNT", recvInfo.mRecvLostFrames);
            videoRecvObjInfo.addProperty("V_DELAY", recvInfo.mDelayMS);
            videoRecvObjInfo.addProperty("V_CARTON", recvInfo.mCarton);
            videoRecvObjInfo.addProperty("V_BUF", recvInfo.mBuffer);
            videoRecvObjInfo.addProperty("V_FRACTIONLOST", recvInfo.mFractionLost);
            videoRecvObjInfo.addProperty("V_MUTED", recvInfo.mMute);
            videoRecvObjInfo.addProperty("AVDiff", avDiff);
            videoRecvObjInfo.addProperty("V_TARGETVBR", recvInfo.mRecvVTARGET_VBR);
            videoRecvObjs.add(videoRecvObjInfo);
        }
    }
    
    /**
     * A_SENT is an object rather than an array; it stays empty when the send list has no entry.
     */
    private void addAudioInfoObj(InfoBean mInfoBean, JsonObject generateBean) {
        JsonObject audioObj = new JsonObject();
        generateBean.add("audioInfo", audioObj);
        
        // 音频上传数据信息添加。
        JsonObject audioSentObj = new JsonObject();
        audioObj.add("A_SENT", audioSentObj);
        List<AudioInfo.AudioSendInfo> mAudioSendList = mInfoBean.mAudioInfo.mAudioSendList;
        if (mAudioSendList.size() > 0) {
            AudioInfo.AudioSendInfo sendInfo = mAudioSendList.get(0);
            // For this class the clamp reaches the long fields mSendASSRC and mSendAMAX_ERROR_UID;
            // the int and float fields are serialized as they are.
            checkNumber("com.bribetix.library.TTTReportLoggerBuilder$AudioInfo$AudioSendInfo", sendInfo);
            audioSentObj.addProperty("A_BR", sendInfo.mSendABR);
            audioSentObj.addProperty("A_SSRC", sendInfo.mSendASSRC);
            audioSentObj.addProperty("A_RBR", sendInfo.mSendARBR);
            audioSentObj.addProperty("A_RTT", sendInfo.mSendARTT);
            audioSentObj.addProperty("A_MUTED", sendInfo.mSendAMUTED);
            audioSentObj.addProperty("A_CAP", sendInfo.mSendACAP);
            audioSentObj.addProperty("A_ENC", sendInfo.mSendAENC);
            audioSentObj.addProperty("A_FRACTIONLOST", sendInfo.mSendAFRACTION_LOST);
            audioSentObj.addProperty("A_RECV", sendInfo.mSendARECV);
            audioSentObj.addProperty("A_SENT", sendInfo.mSendASENT);
            
            JsonObject subJsonObj = new JsonObject();
            audioSentObj.add("A_RECONNECT", subJsonObj);
            for (AReconnect reconnect : sendInfo.mSendARECONNECT) {
                subJsonObj.addProperty(reconnect.mKey, reconnect.mValue);
            }
            
            audioSentObj.addProperty("A_RECVERROR", sendInfo.mSendARECV_ERROR);
            audioSentObj.addProperty("A_MAXERRORUID", sendInfo.mSendAMAX_ERROR_UID);
            audioSentObj.addProperty("A_RECVERRORTIME", sendInfo.mSendARECV_ERROR_TIME);
            audioSentObj.addProperty("A_MUTEFRAME", sendInfo.mSendAMUTE_FRAME);
            audioSentObj.addProperty("A_MUTEALL", sendInfo.mSendAMUTE_ALL);
            audioSentObj.addProperty("A_LEVELSUM", sendInfo.mSendALEVEL_SUM);
            audioSentObj.addProperty("A_PRELEVELSUM", sendInfo.mSendAPRE_LEVEL_SUM);
            audioSentObj.addProperty("A_MIC_VOL", sendInfo.mSendAMIC_VOL);
            audioSentObj.addProperty("A_CAP_STAT", sendInfo.mSendACAP_STAT);
            audioSentObj.addProperty("A_SPEAKING", sendInfo.mSendASPEAKING);
            audioSentObj.addProperty("A_BITRATE", sendInfo.mSendABITRATE);
            audioSentObj.addProperty("A_AUTH", sendInfo.mSendA_AUTH);
            audioSentObj.addProperty("A_AFTERLEVELSUM", sendInfo.mSendAAFTER_LEVEL_SUM);
            audioSentObj.addProperty("A_SPEAKS", sendInfo.mSendASPEAKS);
            audioSentObj.addProperty("A_REC_MIXING", sendInfo.mSendAREC_MIXING);
            audioSentObj.addProperty("A_PLAY_MIXING", sendInfo.mSendAPLAY_MIXING);
            audioSentObj.addProperty("A_FILE_PLAYING", sendInfo.mSendAFILE_PLAYING);
            audioSentObj.addProperty("A_SENT_INS", sendInfo.mSendASENT_INSTANTANEOUS);
            audioSentObj.addProperty("A_FOCUS", sendInfo.mSendAUDIO_FOCUS);
        }
        
        JsonArray audioArray = new JsonArray();
        audioObj.add("A_RECV", audioArray);
        List<AudioInfo.AudioRecvInfo> mAudioRecvList = mInfoBean.mAudioInfo.mAudioRecvList;
        JsonObject key;
        AudioInfo.AudioRecvInfo mRecvInfo;
        for (int i = 0; i < mAudioRecvList.size(); i++) {
            key = new JsonObject();
            mRecvInfo = mAudioRecvList.get(i);
            // Here the clamp reaches the long mRecvASSRC; the other fields are int, float or
            // String and are left unchanged.
            checkNumber("com.bribetix.library.TTTReportLoggerBuilder$AudioInfo$AudioRecvInfo", mRecvInfo);
            key.addProperty("RECVUID", mRecvInfo.mRecvAUID);
            key.addProperty("A_RECVBR", mRecvInfo.mRecvABR);
            key.addProperty("A_SSRC", mRecvInfo.mRecvASSRC);
            key.addProperty("A_RECVBYTES", mRecvInfo.mRecvARECV);
            key.addProperty("A_LOSTRATE", mRecvInfo.mRecvALOST_RATE);
            key.addProperty("A_BUFFERDURATION", mRecvInfo.mRecvABUFFER_DURATION);
            key.addProperty("A_RCARTON", mRecvInfo.mRecvACARTON);
            key.addProperty("A_RCARTON_DIFF", mRecvInfo.mRecvACARTON_DIFF);
            key.addProperty("A_RCARTONCOUNT", mRecvInfo.mRecvACARTON_COUNT);
            key.addProperty("A_RECVFRACTIONLOST", mRecvInfo.mRecvACARTON_COUNT_LOST);
            key.addProperty("A_RTT", mRecvInfo.mRecvARTT);
            key.addProperty("A_DELAY", mRecvInfo.mRecvADELAY);
            key.addProperty("A_DECODELENGTH", mRecvInfo.mRecvADECODE_LENGTH);
            key.addProperty("A_AVJMS", mRecvInfo.mRecvAAVJMS);
            key.addProperty("A_MAXJMS", mRecvInfo.mRecvAMAX_JMS);
            key.addProperty("A_DISCARDEDPKTS", mRecvInfo.mRecvADISCARDED_PKTS);
            key.addProperty("A_VOLUME", mRecvInfo.mRecvAVOLUME);
            key.addProperty("A_MUTEDBYSELF", mRecvInfo.mRecvAMUTED_BY_SELF);
            key.addProperty("A_LEVELSUM", mRecvInfo.mRecvALEVEL_SUM);
            key.addProperty("A_MUTE", mRecvInfo.mRecvAMUTED);
            key.addProperty("A_LOSTDELAY_FRACTION", mRecvInfo.mRecvA_LOSTDELAY_FRACTION);
            key.addProperty("A_EXPAND_CARTON", mRecvInfo.mRecvAEXPAND_CARTON);
            key.addProperty("A_EXPAND_COUNT", mRecvInfo.mRecvAEXPAND_COUNT);
            audioArray.add(key);
        }
    }
    
    /**
     * Of the system fields, only these four are written to the JSON.
     */
    private void addSysEnviroment(InfoBean mInfoBean, JsonObject generateBean) {
        JsonObject sysObj = new JsonObject();
        generateBean.add("systemEnvironments", sysObj);
        sysObj.addProperty("sysCpu", mInfoBean.mSystemEnvironment.mSysCpu);
        sysObj.addProperty("appCpu", mInfoBean.mSystemEnvironment.mAppCpu);
        sysObj.addProperty("sysRam", mInfoBean.mSystemEnvironment.mSysRam);
        sysObj.addProperty("appRam", mInfoBean.mSystemEnvironment.mAppRam);
    }
    
    private void addMediaServerInfo(InfoBean mInfoBean, JsonObject generateBean) {
        JsonObject mediaObj = new JsonObject();
        generateBean.add("mediaServerInfo", mediaObj);
        mediaObj.addProperty("aIp", mInfoBean.mMediaServerInfo.mAudioIp);
        mediaObj.addProperty("aPort", mInfoBean.mMediaServerInfo.mAudioPort);
        mediaObj.addProperty("aSid", mInfoBean.mMediaServerInfo.mAudioID);
        mediaObj.addProperty("vIp", mInfoBean.mMediaServerInfo.mVideoIp);
        mediaObj.addProperty("vPort", mInfoBean.mMediaServerInfo.mVideoPort);
        mediaObj.addProperty("vSid", mInfoBean.mMediaServerInfo.mVideoID);
    }
    
    private void addAecParamsInfo(InfoBean mInfoBean, JsonObject generateBean) {
        // The AEC object is added only when buildAecParamsInfo copied valid statistics in this
        // snapshot.
        if (mInfoBean.mAecParamsInfo.valid) {
            JsonObject aecObj = new JsonObject();
            generateBean.add("aecParamsInfo", aecObj);
            aecObj.addProperty("ODE", mInfoBean.mAecParamsInfo.open_delay_estimate);
            aecObj.addProperty("VP", mInfoBean.mAecParamsInfo.voip_play);
            aecObj.addProperty("VR", mInfoBean.mAecParamsInfo.voip_record);
            aecObj.addProperty("PO", mInfoBean.mAecParamsInfo.pre_offset);
            aecObj.addProperty("O", mInfoBean.mAecParamsInfo.offset);
            aecObj.addProperty("DE", mInfoBean.mAecParamsInfo.delay_estimate);
            aecObj.addProperty("DM", mInfoBean.mAecParamsInfo.delay_median);
            aecObj.addProperty("DS", mInfoBean.mAecParamsInfo.delay_std);
            aecObj.addProperty("FPD", mInfoBean.mAecParamsInfo.fraction_poor_delays);
        }
    }
    
    /**
     * 内部类，缓存日志的基本信息。
     */
    public class InfoBean {
        /**
         * Identity and timing fields copied once per collect; mLogTime is the wall-clock
         * millisecond time of the collect as a string.
         */
        String mAPPID;
        String mRoomID;
        String mAnchorID;
        String mUserID;
        String mConnectID;
        String mRoleType;
        String mLogTime;
        /**
         * Last gateway-to-device and device-to-gateway ids reported by EnterConfApiImpl at collect
         * time.
         */
        long mGwToUeId;
        long mUeToGwId;
        int mSignalReconnectTimes;
    
        /**
         * Every bean allocates its own sections, so builders write into fresh objects and queued
         * snapshots share no state.
         */
        EquipInfo mEquipInfo = new EquipInfo();
        VideoInfo mVideoInfo = new VideoInfo();
        AudioInfo mAudioInfo = new AudioInfo();
        SystemEnvironment mSystemEnvironment = new SystemEnvironment();
        MediaServerInfo mMediaServerInfo = new MediaServerInfo();
    
        AecParamsInfo mAecParamsInfo = new AecParamsInfo();
    }
    
    /**
     * Device and build details; mNetType and inBackground hold the codes chosen in
     * collectClientJsonLog.
     */
    public class EquipInfo {
        String mSDKVersion;
        String mNetType;
        String mEquipModel;
        int inBackground;
        int inRoom;
        String systemVersion;
        String publicVersion;
    }
    
    /**
     * Per-snapshot video lists: at most one send entry and one receive entry per remote uid with
     * statistics.
     */
    public class VideoInfo {
        List<VideoSendInfo> mVideoSendList = new ArrayList<>();
        List<VideoRecvInfo> mVideoRecvList = new ArrayList<>();
        
        /**
         * One remote video stream; the bitrate is in units of 1024 and the loss fields are
         * fractions of 255.
         */
        public class VideoRecvInfo {
            String mUid;
            String mDeviceID;
            int SSRC;
            int mFPS;
            int mWidth;
            /**
             * Displayed size of the remote stream as reported in its statistics.
             */
            int mHeight;
            int mVBR;
            int mRecvBytes;
            int mRecvCount;
            /**
             * Holds lostRate/255 to three decimals, not a byte count.
             */
            float mLostBytesRate;
            int mRTT;
            int mJitter;
            int mRdelay;
            int mLostDelay;
            int V_RDELAY_FRACTION;
            int V_LOSTDELAY_FRACTION;
            int mRecvFrames;
            int mRecvLostFrames;
            int mDelayMS;
            /**
             * Sum of rDelay and lostDelay from the same statistics object.
             */
            int mCarton;
            int mBuffer;
            float mFractionLost;
            int mMute;
            /**
             * Audio-video sync difference copied unchanged from the stream statistics.
             */
            int mAvDiff;
            int mRecvVTARGET_VBR;
            
            @Override
            public String toString() {
                return "VideoRecvInfo{" + "mUid='" + mUid + '\'' + ", mDeviceID='" + mDeviceID + '\'' + ", SSRC=" +
                        SSRC + ", mFPS=" + mFPS + ", mWidth=" + mWidth + ", mHeight=" + mHeight + ", mVBR=" + mVBR +
                        ", mRecvBytes=" + mRecvBytes + ", mRecvCount=" + mRecvCount + ", mLostBytesRate=" +
                        mLostBytesRate + ", mRTT=" + mRTT + ", mJitter=" + mJitter + ", mRdelay=" + mRdelay +
                        ", mLostDelay=" + mLostDelay + ", V_RDELAY_FRACTION=" + V_RDELAY_FRACTION +
                        ", V_LOSTDELAY_FRACTION=" + V_LOSTDELAY_FRACTION + ", mRecvFrames=" + mRecvFrames +
                        ", mRecvLostFrames=" + mRecvLostFrames + ", mDelayMS=" + mDelayMS + ", mCarton=" +
                        mCarton + ", mBuffer=" + mBuffer + ", mFractionLost=" + mFractionLost + ", mMute=" +
                        mMute + ", mAvDiff=" + mAvDiff + ", mRecvVTARGET_VBR=" + mRecvVTARGET_VBR + '}';
            }
        }
        
        /**
         * The local video send entry built by buildLocalSendInfos.
         */
        public class VideoSendInfo {
            String mDeviceID;
            int V_SSRC;
            int mVBR;
            int mRBR;
            int mFPS;
            int mSendBytes;
            int mSendFrames;
            /**
             * Holds V_SENDFRACTIONLOST/255 to three decimals rather than a frame count.
             */
            float mSendLostFrames;
            int mRTT;
            int V_BUF;
            int V_RECV;
            int V_SENT;
            int V_LOSS;
            int V_ENCERROR;
            int V_ENC;
            /**
             * Copy of the logger's video reconnect map, one VReconnect per entry; never null after
             * buildLocalSendInfos.
             */
            List<VReconnect> V_RECONNECT;
            int V_MUTED;
            /**
             * Last dynamic bitrate from the module history divided by 1024, never negative.
             */
            int V_DYNAMICS;
            int V_QP;
            int mSFPS;
            int mSendV_AUTH;
            int V_RECVERROR;
            int V_CAP_STAT;  // 采集状态。
            int V_CAP_BEFORE;
            int V_CAP_AFTER;
            int V_PREVIEW;  // 预览状态
            /**
             * Send-byte delta since the previous collect; reportClientJsonLog treats a value above
             * 5 as proof that video was sent.
             */
            int V_SENT_Instantaneous;
            
            @Override
            public String toString() {
                return "VideoSendInfo{" + "mDeviceID='" + mDeviceID + '\'' + ", V_SSRC=" + V_SSRC + ", mVBR=" + mVBR +
                        ", mRBR=" + mRBR + ", mFPS=" + mFPS + ", mSendBytes=" + mSendBytes + ", mSendFrames=" +
                        mSendFrames + ", mSendLostFrames=" + mSendLostFrames + ", mRTT=" + mRTT + ", V_BUF=" +
                        V_BUF + ", V_RECV=" + V_RECV + ", V_SENT=" + V_SENT + ", V_LOSS=" + V_LOSS +
                        ", V_ENCERROR=" + V_ENCERROR + ", V_ENC=" + V_ENC + ", V_RECONNECT=" + V_RECONNECT +
                        ", V_MUTED=" + V_MUTED + ", V_DYNAMICS=" + V_DYNAMICS + ", V_QP=" + V_QP + ", mSFPS=" +
                        mSFPS + ", mSendV_AUTH=" + mSendV_AUTH + ", V_RECVERROR=" + V_RECVERROR +
                        ", V_CAP_STAT=" + V_CAP_STAT + ", V_CAP_BEFORE=" + V_CAP_BEFORE + ", V_CAP_AFTER=" +
                        V_CAP_AFTER + ", V_PREVIEW=" + V_PREVIEW + ", V_SENT_Instantaneous=" +
                        V_SENT_Instantaneous + '}';
            }
        }
    }
    
    /**
     * Per-snapshot audio lists: exactly one send entry and one receive entry per remote uid with
     * statistics.
     */
    public class AudioInfo {
        List<AudioSendInfo> mAudioSendList = new ArrayList<>();
        List<AudioRecvInfo> mAudioRecvList = new ArrayList<>();
        
        /**
         * The local audio send entry; each trailing comment names the JSON key the field is
         * written under.
         */
        class AudioSendInfo {
            int mSendABR;     // A_BR
            long mSendASSRC;    // A_SSRC
            int mSendARBR;    // A_RBR
            int mSendARTT;    // A_RTT
            int mSendAMUTED;  // A_MUTED
            int mSendACAP;    // A_CAP
            int mSendAENC;    // A_ENC
            float mSendAFRACTION_LOST;    // A_FRACTIONLOST
            int mSendARECV;   // A_RECV
            int mSendASENT;   // A_SENT
            List<AReconnect> mSendARECONNECT;   // A_RECONNECT
            int mSendARECV_ERROR;   // A_RECVERROR
            long mSendAMAX_ERROR_UID;   // A_MAXERRORUID
            int mSendARECV_ERROR_TIME;  // A_RECVERRORTIME
            int mSendAMUTE_FRAME;   // A_MUTEFRAME
            int mSendAMUTE_ALL; // A_MUTEALL
            int mSendALEVEL_SUM;  // A_LEVELSUM
            int mSendAPRE_LEVEL_SUM;  // A_PRELEVELSUM
            float mSendAMIC_VOL;  // A_MIC_VOL
            int mSendACAP_STAT; // A_CAP_STAT
            int mSendASPEAKING; // A_SPEAKING
            int mSendABITRATE;  // A_BITRATE
            int mSendA_AUTH;  // A_AUTH
            int mSendAAFTER_LEVEL_SUM;    // A_AFTERLEVELSUM
            String mSendASPEAKS;    // A_SPEAKS
            int mSendAREC_MIXING; // A_REC_MIXING
            int mSendAPLAY_MIXING;    // A_PLAY_MIXING
            int mSendAFILE_PLAYING;   // A_FILE_PLAYING
            int mSendASENT_INSTANTANEOUS;  // A_SENT_INS
            int mSendAUDIO_FOCUS;  // A_FOCUS
            
            @Override
            public String toString() {
                return "AudioSendInfo{" + "mSendABR=" + mSendABR + ", mSendASSRC=" + mSendASSRC + ", mSendARBR=" + mSendARBR + ", mSendARTT=" + mSendARTT + ", mSendAMUTED=" + mSendAMUTED + ", mSendACAP=" + mSendACAP + ", mSendAENC=" + mSendAENC + ", mSendAFRACTION_LOST=" + mSendAFRACTION_LOST + ", mSendARECV=" + mSendARECV + ", mSendASENT=" + mSendASENT + ", mSendARECONNECT=" + mSendARECONNECT + ", mSendARECV_ERROR=" + mSendARECV_ERROR + ", mSendAMAX_ERROR_UID=" + mSendAMAX_ERROR_UID + ", mSendARECV_ERROR_TIME=" + mSendARECV_ERROR_TIME + ", mSendAMUTE_FRAME=" + mSendAMUTE_FRAME + ", mSendAMUTE_ALL=" + mSendAMUTE_ALL + ", mSendALEVEL_SUM=" + mSendALEVEL_SUM + ", mSendAPRE_LEVEL_SUM=" + mSendAPRE_LEVEL_SUM + ", mSendAMIC_VOL=" + mSendAMIC_VOL + ", mSendACAP_STAT=" + mSendACAP_STAT + ", mSendASPEAKING=" + mSendASPEAKING + ", mSendABITRATE=" + mSendABITRATE + ", mSendA_AUTH=" + mSendA_AUTH + ", mSendAAFTER_LEVEL_SUM=" + mSendAAFTER_LEVEL_SUM + ", mSendASPEAKS='" + mSendASPEAKS + '\'' + ", mSendAREC_MIXING=" + mSendAREC_MIXING + ", mSendAPLAY_MIXING=" + mSendAPLAY_MIXING + ", mSendAFILE_PLAYING=" + mSendAFILE_PLAYING + ", mSendASENT_INSTANTANEOUS=" + mSendASENT_INSTANTANEOUS + ", mSendAUDIO_FOCUS=" + mSendAUDIO_FOCUS + '}';
            }
        }
        
        /**
         * One remote audio stream, keyed in the JSON by RECVUID.
         */
        class AudioRecvInfo {
            String mRecvAUID;
            /**
             * Rate from the received-byte delta against the uid's baseline; 0 on the first sample
             * for that uid.
             */
            int mRecvABR;
            long mRecvASSRC;
            int mRecvARECV;
            /**
             * Holds lossRate/16384 to three decimals.
             */
            float mRecvALOST_RATE;
            int mRecvABUFFER_DURATION;
            int mRecvACARTON;
            int mRecvACARTON_COUNT;
            /**
             * Holds fractionLost/255 to three decimals, written as A_RECVFRACTIONLOST.
             */
            float mRecvACARTON_COUNT_LOST;
            int mRecvARTT;
            int mRecvADELAY;
            int mRecvADECODE_LENGTH;
            int mRecvAAVJMS;
            int mRecvAMAX_JMS;
            int mRecvADISCARDED_PKTS;
            float mRecvAVOLUME;
            int mRecvAMUTED_BY_SELF;
            int mRecvALEVEL_SUM;
            int mRecvAMUTED;
            /**
             * Carton-count delta since the previous collect for this uid; 0 while its baseline is
             * 0.
             */
            int mRecvA_LOSTDELAY_FRACTION;
            int mRecvACARTON_DIFF;
            int mRecvAEXPAND_COUNT;
            int mRecvAEXPAND_CARTON;
            
            @Override
            public String toString() {
                return "AudioRecvInfo{" + "mRecvAUID='" + mRecvAUID + '\'' + ", mRecvABR=" + mRecvABR + ", mRecvASSRC=" + mRecvASSRC + ", mRecvARECV=" + mRecvARECV + ", mRecvALOST_RATE=" + mRecvALOST_RATE + ", mRecvABUFFER_DURATION=" + mRecvABUFFER_DURATION + ", mRecvACARTON=" + mRecvACARTON + ", mRecvACARTON_COUNT=" + mRecvACARTON_COUNT + ", mRecvACARTON_COUNT_LOST=" + mRecvACARTON_COUNT_LOST + ", mRecvARTT=" + mRecvARTT + ", mRecvADELAY=" + mRecvADELAY + ", mRecvADECODE_LENGTH=" + mRecvADECODE_LENGTH + ", mRecvAAVJMS=" + mRecvAAVJMS + ", mRecvAMAX_JMS=" + mRecvAMAX_JMS + ", mRecvADISCARDED_PKTS=" + mRecvADISCARDED_PKTS + ", mRecvAVOLUME=" + mRecvAVOLUME + ", mRecvAMUTED_BY_SELF=" + mRecvAMUTED_BY_SELF + ", mRecvALEVEL_SUM=" + mRecvALEVEL_SUM + ", mRecvAMUTED=" + mRecvAMUTED + ", mRecvA_LOSTDELAY_FRACTION=" + mRecvA_LOSTDELAY_FRACTION + ", mRecvACARTON_DIFF=" + mRecvACARTON_DIFF + ", mRecvAEXPAND_COUNT=" + mRecvAEXPAND_COUNT + ", mRecvAEXPAND_CARTON=" + mRecvAEXPAND_CARTON + '}';
            }
        }
    }
    
    /**
     * System load values for one snapshot.
     */
    public class SystemEnvironment {
        int mErrorReason;
        /**
         * System and app CPU rates formatted from DeviceUtils, without further scaling.
         */
        float mSysCpu;
        float mAppCpu;
        float mSysRam; // 系统内存使用率。
        float mAppRam; // 应用使用的 内存使用量。
        /**
         * Share of all cores used by this process, taken from MyCpuCalc on API 26 and later.
         */
        float mAppCpu_test;
        
        @Override
        public String toString() {
            return "SystemEnvironment{" + "mSysCpu=" + mSysCpu + ", mAppCpu=" + mAppCpu + ", mSysRam=" + mSysRam + ", mAppRam=" + mAppRam + '}';
        }
    }
    
    /**
     * Audio and video media server addresses copied from the ReportLogger at collect time.
     */
    public class MediaServerInfo {
        String mAudioIp;
        int mAudioPort;
        String mAudioID;
        String mVideoIp;
        int mVideoPort;
        String mVideoID;
        
        @Override
        public String toString() {
            return "{" + "mAudioIp='" + mAudioIp + '\'' + ", mAudioPort=" + mAudioPort + ", mAudioID='" + mAudioID + '\'' + ", mVideoIp='" + mVideoIp + '\'' + ", mVideoPort=" + mVideoPort + ", mVideoID='" + mVideoID + '\'' + '}';
        }
    }
    
    /**
     * One video reconnect counter: mKey becomes a property name under V_RECONNECT, with mValue as
     * its value.
     */
    public class VReconnect {
        String mKey;
        int mValue;
        
        @Override
        public String toString() {
            return "VReconnect{" + "mKey='" + mKey + '\'' + ", mValue=" + mValue + '}';
        }
    }
    
    /**
     * Audio counterpart of VReconnect, written under A_RECONNECT.
     */
    class AReconnect {
        String mKey;
        int mValue;
        
        @Override
        public String toString() {
            return "AReconnect{" + "mKey='" + mKey + '\'' + ", mValue=" + mValue + '}';
        }
    }
    
    /**
     * AEC state for one snapshot; valid decides whether the object is written at all.
     */
    public class AecParamsInfo {
        // 是否启用OpenSl ES的延迟估计功能。
        public int open_delay_estimate;
        public boolean valid;
        /**
         * The model string is stored and printed by toString but is not one of the keys written to
         * aecParamsInfo.
         */
        public String model;
        // 该“模式”标识VoIP播放处于活动状态。
        public int voip_play;
        // 该“模式”标志VoIP录制处于活动状态。
        public int voip_record;
        // 最后向左移位。
        public int pre_offset;
        // 如果左移了。
        public int offset;
        // 从驱动程序报告的延迟估算值，或在不可用时使用回退值。
        public int delay_estimate;
        // 测量到的残留音响回波持续时间的中位数。
        public int delay_median;
        // 残留音响回波延迟估算的标准偏差。
        public int delay_std;
        /**
         * Copied from the delay metrics when present, otherwise 0, and written as FPD.
         */
        public double fraction_poor_delays;
        
        @Override
        public String toString() {
            return "{" + "valid=" + valid + ", open_delay_estimate=" + open_delay_estimate + ", model='" + model + '\'' + ", voip_play=" + voip_play + ", voip_record=" + voip_record + ", pre_offset=" + pre_offset + ", offset=" + offset + ", delay_estimate=" + delay_estimate + ", delay_median=" + delay_median + ", delay_std=" + delay_std + ", fraction_poor_delays=" + fraction_poor_delays + '}';
        }
    }
    
    /**
     * Background CPU sampler. It runs top, scans its output for lines containing this process id,
     * and writes the parsed share into mAppUseCpu for buildSystemEnviroment.
     */
    class MyCpuCalc implements Runnable {
        
        /**
         * The top child process and its reader; both are released in the finally block of run.
         */
        private Process mCpuProc;
        /**
         * Volatile, so the flag set by stop on another thread is seen by the reading loop.
         */
        private volatile boolean mIsStop;
        private BufferedReader mReader; // CPU读写流
        
        @Override
        public void run() {
            int pid = android.os.Process.myPid();
            int length;
            int totalCpu;
            try {
                // top keeps printing until destroyed, so readLine blocks between refreshes and the
                // loop runs for the life of the session.
                mCpuProc = Runtime.getRuntime().exec("top");
                mReader = new BufferedReader(new InputStreamReader(mCpuProc.getInputStream()), 1024);
                StringBuilder pidCpuInfo = new StringBuilder();
                String line;
                while ((line = mReader.readLine()) != null) {
                    if (mIsStop) {
                        break;
                    }
                    
                    // Any line whose text includes the pid digits is taken as this process's row.
                    if (line.contains(String.valueOf(pid))) {
                        // top pads columns with runs of spaces, so a single-space split yields
                        // empty tokens. Non-empty ones are joined with commas and split again to
                        // get dense column indexes.
                        String[] infos = line.split(" ");
                        length = infos.length;
                        for (int i = 0; i < length; i++) {
                            String temp = infos[i];
                            if (!TextUtils.isEmpty(temp)) {
                                pidCpuInfo.append(temp);
                                pidCpuInfo.append(",");
                            }
                        }
                        
                        infos = pidCpuInfo.toString().split(",");
                        // Below API 26 the fifth column carries a percent sign: "12%" gives 12/100
                        // = 0.12.
                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                            String[] split = infos[4].split("%");
                            mAppUseCpu = Float.parseFloat(split[0]) / 100f;
                            mAppUseCpu = MyMathUtils.formatNumberDecimal(LEFT_DECIMAL_NUM, mAppUseCpu);
                            totalCpu = 0;
                        } else {
                            // On API 26 and later the ninth column is a percentage over all cores,
                            // so it is divided by cores times 100. Example: 8 cores give 800, and
                            // 40.0 becomes 0.05.
                            int mCpuNum = DeviceUtils.getNumberOfCPUCores();
                            if (mCpuNum == 0) {
                                PviewLog.w("log watch -> cpu infos, get core num failed!");
                                // With no core count the sampler returns; the finally block still
                                // destroys top and closes the reader.
                                return;
                            }
                            totalCpu = mCpuNum * 100;
                            mAppUseCpu = Double.parseDouble(infos[8]) / totalCpu;
                            mAppUseCpu = MyMathUtils.formatNumberDecimal(LEFT_DECIMAL_NUM, mAppUseCpu);
                        }
                        
                        PviewLog.d("log watch -> cpu infos" + " mAppUseCpu : " + mAppUseCpu + " | mTotalCpu : " + totalCpu + " | os version : " + Build.VERSION.SDK_INT + " | Thread id : " + Thread.currentThread().getId());
                        // The builder is emptied after each matched line, so the next match starts
                        // with fresh columns.
                        pidCpuInfo.delete(0, pidCpuInfo.length());
                    }
                }
            } catch (Exception e) {
                PviewLog.e("log watch -> MyCpuCalc Exception : " + e.getLocalizedMessage());
            } finally {
                // However the loop ends, the top process and its reader go with it.
                if (mCpuProc != null) {
                    mCpuProc.destroy();
                }
                try {
                    if (mReader != null) {
                        mReader.close();
                    }
                } catch (IOException ignored) {
                }
            }
        }
        
        /**
         * This only sets a flag, which is checked after the next line is read. The top process is
         * not destroyed here but when run() ends.
         */
        public void stop() {
            mIsStop = true;
        }
    }
    
    /**
     * Returns TTT_PERMISSION_LOW_VERSION when there is no context, the device is below API 23, or
     * the app targets below API 23. Otherwise it returns TTT_PERMISSION_DENIED or
     * TTT_PERMISSION_GRANTED from checkSelfPermission. Example: a device on API 30 with target 22
     * reports LOW_VERSION whatever the grant state.
     */
    private int permissionCheck(String _permission) {
        EnterConfApiImpl api = EnterConfApiImpl.getInstance();
        Context mContext = api.getmContext();
        
        int res = LocalSDKConstants.TTT_PERMISSION_LOW_VERSION;
        if (mContext != null) {
            int applicationInfo_version = mContext.getApplicationInfo().targetSdkVersion;
            
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                res = LocalSDKConstants.TTT_PERMISSION_LOW_VERSION;
            } else {
                if (applicationInfo_version < Build.VERSION_CODES.M) {
                    res = LocalSDKConstants.TTT_PERMISSION_LOW_VERSION;
                } else {
                    int check = mContext.checkSelfPermission(_permission); //permission 为要检查的权限名
                    if (check == PackageManager.PERMISSION_DENIED) {
                        res = LocalSDKConstants.TTT_PERMISSION_DENIED;
                    } else {
                        res = LocalSDKConstants.TTT_PERMISSION_GRANTED;
                    }
                }
            }
        }
        return res;
    }
    
    /**
     * This holds the previous cumulative received byte and carton counts for one remote user, keyed
     * by uid in mLastAudioCaches.
     */
    private class LastCacheData {
        /**
         * Both counts start at 0, which buildRemoteAudioInfos treats as no baseline.
         */
        long mLastAudioRecvDatas;
        int mLastAudioRecvCartons;
    }
}
