/*
 * Receives native engine callback messages, turns each message code into a call on the app's
 * TTTRtcEngineEventInter handler, and answers numbered expansion queries for statistics or audio
 * codec settings. receiveCallBackEvent passes every message to handleStandJniCallback. That method
 * holds back remote-user codes while mIsInRoom is false, sends them to handleDelayMessage once it
 * is true, and sends every other code to onReportEvent. The join-success code replays the message
 * cache and sets mIsInRoom, and the leave code clears it through clearResources. The four
 * statistics getters each keep a cached snapshot, refresh it at most once per second under their
 * own lock, and return a copy.
 */
package com.bribetix.expansion;

import android.os.Message;
import android.util.LongSparseArray;

import com.bribetix.api.EnterConfApiImpl;
import com.bribetix.api.ExternalAudioModule;
import com.bribetix.api.ExternalVideoModule;
import com.bribetix.api.JniWorkerThread;
import com.bribetix.api.TTTCoreApiExpansionCallBack;
import com.bribetix.bean.TTTDelayMessageBean;
import com.bribetix.expansion.bean.LocalAudioStats;
import com.bribetix.expansion.bean.LocalVideoStats;
import com.bribetix.expansion.bean.RemoteAudioStats;
import com.bribetix.expansion.bean.RemoteVideoStats;
import com.bribetix.expansion.bean.RtcStats;
import com.bribetix.expansion.inter.TTTRtcEngineEventInter;
import com.bribetix.expansion.inter.TTTRtcEngineEventInterQM;
import com.bribetix.jni.RoomJni;
import com.bribetix.library.GlobalConfig;
import com.bribetix.library.LocalSDKConstants;
import com.bribetix.utils.PviewLog;

import java.util.List;

/**
 * One instance holds the room-membership flag, the last connection state and the four statistics
 * caches, so events and queries on the same instance share this state.
 */
public class TTTCoreApiExpansionCallBackImpl implements TTTCoreApiExpansionCallBack {

    /**
     * Each statistics kind has its own lock, cache and last-fetch time, so a caller reading audio
     * statistics never waits on a video fetch in progress.
     */
    private final Object mAudioStatisticsLock = new Object();
    private LongSparseArray<ExternalAudioModule.AudioStatistics> mAudioStatistics = new LongSparseArray<>();
    /**
     * Time in milliseconds of the last fetch; 0 means never fetched, which forces the first call
     * to fetch.
     */
    private long mLastAudioStatisticsTime;

    private final Object mVideoStatisticsLock = new Object();
    private LongSparseArray<ExternalVideoModule.VideoStatistics> mVideoStatistics = new LongSparseArray<>();
    private long mLastVideoStatisticsTime;

    private final Object mLocalVideoStatisticsLock = new Object();
    private ExternalVideoModule.LocalVideoStatistics mLocalVideoStatistics;
    private long mLastLocalVideoStatisticsTime;

    private final Object mLocalAudioStatisticsLock = new Object();
    private ExternalAudioModule.LocalAudioStatistics mLocalAudioStatistics;
    private long mLastLocalAudioStatisticsTime;

    /**
     * Last connection state seen by code 65. It starts at 0 and clearResources does not reset it,
     * so a repeated state is suppressed even across a leave and rejoin.
     */
    private int mLastConnectStatus;

    /**
     * True between join-success code 5 and leave code 16; while false, the remote-user codes are
     * queued instead of delivered.
     */
    private boolean mIsInRoom = false;

    /**
     * Dispatches an expansion request by code. Codes 100 to 103 return copies of remote audio,
     * remote video, local video and local audio statistics. Code 200 applies an audio codec choice
     * and returns null, as does any unlisted code.
     */
    @Override
    public Object handleApiExpansion(int whatApi, Object... args) {
        Object result = null;
        switch (whatApi) {
            case 100:
                result = getAudioStatistics();
                break;
            case 101:
                result = getVideoStatistics();
                break;
            case 102:
                result = getLocalVideoStatistics();
                break;
            case 103:
                result = getLocalAudioStatistics();
                break;
            case 200:
                // Code 200 needs args to hold three Integer values in the order level, sample
                // rate, channel count; fewer elements or other types make the index or unboxing
                // cast throw.
                int codeclevel = (int) args[0];
                int samplerate = (int) args[1];
                int channel = (int) args[2];

                // The values are first reported through EnterConfApiImpl and then handed to the
                // native room as the preferred audio codec.
                EnterConfApiImpl.getInstance().reportAudioEncodeParams(codeclevel,
                        samplerate, channel);
                RoomJni.getInstance().SetPreferAudioCodec(codeclevel, samplerate, channel);
                break;
        }
        return result;
    }

    /**
     * Returns true for every message, including codes that no branch handles.
     */
    @Override
    public boolean receiveCallBackEvent(TTTRtcEngineEventInter eventHandler, JniWorkerThread jniWorkerThread, List<TTTDelayMessageBean> MassageCache, Message msg) {
        handleStandJniCallback(eventHandler, jniWorkerThread, MassageCache, msg);
        return true;
    }

    /**
     * Throttles native queries. The first call, and any call at least 1000 ms after the last
     * fetch, pulls a fresh map from ExternalAudioModule; calls in between reuse the cached map.
     * For example, calls at 5000, 5400 and 6100 ms fetch, then reuse (400 < 1000), then fetch
     * again (1100 is not below 1000).
     */
    private LongSparseArray<ExternalAudioModule.AudioStatistics> getAudioStatistics() {
        synchronized (mAudioStatisticsLock) {
            boolean fresh = true;
            long now = System.currentTimeMillis();
            // A zero timestamp marks the first call; fresh stays true, so the fetch below runs.
            if (mLastAudioStatisticsTime == 0) {
                mLastAudioStatisticsTime = now;
            } else {
                if (now - mLastAudioStatisticsTime < 1000L) {
                    fresh = false;
                }
            }

            if (fresh) {
                mAudioStatistics = ExternalAudioModule.getInstance().getAudioStatistics();
                // The timestamp moves only on a real fetch, so the 1000 ms window is measured from
                // the last fetch, not from the last call.
                mLastAudioStatisticsTime = now;
            }
            // Returns a clone, so a caller adding or removing entries does not change the cached
            // map that later calls within the window will return.
            return mAudioStatistics.clone();
        }
    }

    /**
     * Applies the same one-second throttle as getAudioStatistics to per-user remote video
     * statistics, with its own lock and timestamp.
     */
    private LongSparseArray<ExternalVideoModule.VideoStatistics> getVideoStatistics() {
        synchronized (mVideoStatisticsLock) {
            boolean fresh = true;
            long now = System.currentTimeMillis();
            if (mLastVideoStatisticsTime == 0) {
                mLastVideoStatisticsTime = now;
            } else {
                if (now - mLastVideoStatisticsTime < 1000L) {
                    fresh = false;
                }
            }
            if (fresh) {
                // The fetched map replaces the cache reference; older clones already handed out
                // keep their own entries.
                mVideoStatistics = ExternalVideoModule.getInstance().getVideoStatistics();
                mLastVideoStatisticsTime = now;
            }
            return mVideoStatistics.clone();
        }
    }

    /**
     * Applies the same throttle to the local video snapshot. The result is a new object filled
     * field by field, so callers never hold the cached instance.
     */
    private ExternalVideoModule.LocalVideoStatistics getLocalVideoStatistics() {
        synchronized (mLocalVideoStatisticsLock) {
            boolean fresh = true;
            long now = System.currentTimeMillis();
            if (mLastLocalVideoStatisticsTime == 0) {
                mLastLocalVideoStatisticsTime = now;
            } else {
                if (now - mLastLocalVideoStatisticsTime < 1000L) {
                    fresh = false;
                }
            }
            if (fresh) {
                mLocalVideoStatistics = ExternalVideoModule.getInstance().getLocalVideoStatistics();
                mLastLocalVideoStatisticsTime = now;
            }
            // Only the fields listed below are copied; a field added to LocalVideoStatistics stays
            // at its default in the result unless it is copied here too.
            ExternalVideoModule.LocalVideoStatistics copy = new ExternalVideoModule.LocalVideoStatistics();
            copy.userId = mLocalVideoStatistics.userId;
            copy.V_SSRC = mLocalVideoStatistics.V_SSRC;
            copy.V_VBR = mLocalVideoStatistics.V_VBR;
            copy.V_RBR = mLocalVideoStatistics.V_RBR;
            copy.V_FBR = mLocalVideoStatistics.V_FBR;
            copy.V_FPS = mLocalVideoStatistics.V_FPS;
            copy.V_SENDBYTES = mLocalVideoStatistics.V_SENDBYTES;
            copy.V_SENDCOUNT = mLocalVideoStatistics.V_SENDCOUNT;
            copy.V_SENDFRACTIONLOST = mLocalVideoStatistics.V_SENDFRACTIONLOST;
            copy.V_RTT = mLocalVideoStatistics.V_RTT;

            return copy;
        }
    }

    /**
     * Applies the same throttle to the local audio snapshot and returns a fresh object holding the
     * four copied fields.
     */
    private ExternalAudioModule.LocalAudioStatistics getLocalAudioStatistics() {
        synchronized (mLocalAudioStatisticsLock) {
            boolean fresh = true;
            long now = System.currentTimeMillis();
            if (mLastLocalAudioStatisticsTime == 0) {
                mLastLocalAudioStatisticsTime = now;
            } else {
                if (now - mLastLocalAudioStatisticsTime < 1000L) {
                    fresh = false;
                }
            }
            if (fresh) {
                mLocalAudioStatistics = ExternalAudioModule.getInstance().getLocalAudioStatistics();
                mLastLocalAudioStatisticsTime = now;
            }
            ExternalAudioModule.LocalAudioStatistics copy = new ExternalAudioModule.LocalAudioStatistics();
            copy.encodeDataSize = mLocalAudioStatistics.encodeDataSize;
            copy.fractionLost = mLocalAudioStatistics.fractionLost;
            copy.rttMs = mLocalAudioStatistics.rttMs;
            copy.ssrc = mLocalAudioStatistics.ssrc;

            return copy;
        }
    }

    /**
     * Milliseconds since GlobalConfig.mEnterRoomTime, narrowed to int. For example, entry at
     * 1,000,000 and now 1,003,250 gives 3250. For replayed events it is computed at delivery, not
     * when the message first arrived.
     */
    private int calcElapsedTime() {
        return (int) (System.currentTimeMillis() - GlobalConfig.mEnterRoomTime);
    }

    /**
     * Routes one message. The listed remote-user codes go through the mIsInRoom gate even with a
     * null handler; every other code reaches onReportEvent only when a handler exists.
     */
    private void handleStandJniCallback(TTTRtcEngineEventInter eventHandler,
            JniWorkerThread jniWorkerThread, List<TTTDelayMessageBean> MassageCache, Message msg) {
        // Remote user events are cached until the local join succeeds
        if (msg.what == 7 || msg.what == 8
                || msg.what == 9 || msg.what == 15
                || msg.what == 20 || msg.what == 23
                || msg.what == 60 || msg.what == 61
                || msg.what == 54) {
            // Before the join, the code and its argument array are queued on the worker thread as
            // a TTTDelayMessageBean; msg.obj must be an Object[] for the cast to succeed.
            if (!mIsInRoom) {
                jniWorkerThread.addMessage(new TTTDelayMessageBean(msg.what, (Object[]) msg.obj));
            } else {
                // After the join the event is delivered at once; handleDelayMessage itself skips a
                // null handler.
                handleDelayMessage(eventHandler, msg.what, (Object[]) msg.obj);
            }
        } else if (eventHandler != null) {
            this.onReportEvent(msg, MassageCache, eventHandler);
        }
    }

    /**
     * Maps each code that is not deferred to a handler callback and logs most of them through
     * PviewLog.tttCall. Each code expects the Object[] payload's elements to match its casts, or a
     * ClassCastException or index error follows. Unknown codes are ignored.
     */
    private void onReportEvent(Message msg, List<TTTDelayMessageBean> MassageCache, TTTRtcEngineEventInter eventHandler) {
        switch (msg.what) {
            case 5: {
                Object[] obj = (Object[]) msg.obj;
                PviewLog.tttCall("onJoinChannelSuccess",
                        " channel : " + obj[0] + " | uid : " + obj[1]);
                // The join is reported before the cache is drained, so the app sees its own join
                // before any queued remote event.
                eventHandler.onJoinChannelSuccess((String) obj[0], (long) obj[1], calcElapsedTime());
                // 缓存数据
                for (int i = 0; i < MassageCache.size(); i++) {
                    // Queued events are replayed in list order through the same dispatcher used
                    // for live remote events.
                    TTTDelayMessageBean bean = MassageCache.get(i);
                    PviewLog.i("WSTECH", "缓存信息处理... what : " + bean.messageType);
                    handleDelayMessage(eventHandler, bean.messageType, bean.objs);
                }
                // Emptying the list keeps a later join from replaying the same events. mIsInRoom
                // is set last, so remote codes arriving afterwards bypass the queue.
                MassageCache.clear();
                mIsInRoom = true;
            }
            break;
            case 16: {
                Object[] obj = (Object[]) msg.obj;
                // mIsInRoom is reset before the handler runs, so remote-user codes arriving after
                // leave are queued again until the next code 5.
                clearResources();
                PviewLog.tttCall("onLeaveChannel", "");
                eventHandler.onLeaveChannel((RtcStats) obj[0]);
            }
            break;
            case 6: {
                Object[] obj = (Object[]) msg.obj;
                PviewLog.tttCall("onError", "error type : " + (int) obj[0]);
                eventHandler.onError((int) obj[0]);
            }
            break;
            case 14:
                PviewLog.tttCall("onCameraReady", "");
                eventHandler.onCameraReady();
                break;
            case 10: {
                Object[] obj = (Object[]) msg.obj;
                PviewLog.tttCall("onFirstLocalVideoFrame",
                        "width : " + obj[0] + " | height : " + obj[1]);
                eventHandler.onFirstLocalVideoFrame((int) obj[0], (int) obj[1], calcElapsedTime());
            }
            break;
            case 11:
                PviewLog.tttCall("onConnectionLost", "");
                eventHandler.onConnectionLost();
                break;
            // Codes 12, 21, 13, 22 and 18 carry one stats bean at index 0 and, like code 17, are
            // forwarded without a log line.
            case 12: {
                Object[] obj = (Object[]) msg.obj;
                eventHandler.onLocalVideoStats((LocalVideoStats) obj[0]);
            }
            break;
            case 21: {
                Object[] obj = (Object[]) msg.obj;
                eventHandler.onLocalAudioStats((LocalAudioStats) obj[0]);
            }
            break;
            case 13: {
                Object[] obj = (Object[]) msg.obj;
                eventHandler.onRemoteVideoStats((RemoteVideoStats) obj[0]);
            }
            break;
            case 22: {
                Object[] obj = (Object[]) msg.obj;
                eventHandler.onRemoteAudioStats((RemoteAudioStats) obj[0]);
            }
            break;
            case 18: {
                Object[] obj = (Object[]) msg.obj;
                eventHandler.onRtcStats((RtcStats) obj[0]);
            }
            break;
            case 17: {
                Object[] obj = (Object[]) msg.obj;
                eventHandler.onAudioVolumeIndication((long) obj[0], (int) obj[1], (int) obj[2]);
            }
            break;
            case 19: {
                Object[] obj = (Object[]) msg.obj;
                PviewLog.tttCall("onAudioRouteChanged", "route type : " + (int) obj[0]);
                eventHandler.onAudioRouteChanged((int) obj[0]);
            }
            break;
            case 24:
                PviewLog.tttCall("onTokenPrivilegeWillExpire", "");
                eventHandler.onTokenPrivilegeWillExpire();
                break;
            case 30: {
                Object[] obj = (Object[]) msg.obj;
                PviewLog.tttCall("onClientRoleChanged",
                        "uid : " + obj[0] + " | userRole : " + (int) obj[1]);
                eventHandler.onClientRoleChanged((long) obj[0], (int) obj[1]);
            }
            break;
            case 32: {
                Object[] obj = (Object[]) msg.obj;
                PviewLog.tttCall("onUserMuteAudio",
                        "uid : " + obj[0] + " | muted : " + (boolean) obj[1]);
                eventHandler.onUserMuteAudio((long) obj[0], (boolean) obj[1]);
            }
            break;
            case 34: {
                Object[] obj = (Object[]) msg.obj;
                eventHandler.reportH264SeiContent((String) obj[0], (Long) obj[1]);
            }
            break;
            case 35: {
                Object[] obj = (Object[]) msg.obj;
                eventHandler.onStatusOfRtmpPublish((Integer) obj[0]);
            }
            break;
            case 36: {
                Object[] obj = (Object[]) msg.obj;
                PviewLog.tttCall("onAnchorEnter", "roomID : " + obj[0] + " | uid : " + obj[1] +
                        " | deviceID : " + obj[2] + " | error : " + obj[3]);
                // The anchor codes 36 to 39 take room ID and uid at indices 0 and 1; code 36 adds
                // a device ID and an error, and code 39 adds an error.
                eventHandler.onAnchorEnter((long) obj[0], (Long) obj[1], (String) obj[2], (Integer) obj[3]);
            }
            break;
            case 37: {
                Object[] obj = (Object[]) msg.obj;
                PviewLog.tttCall("onAnchorExit",
                        "roomID : " + obj[0] + " | uid : " + obj[1]);
                eventHandler.onAnchorExit((long) obj[0], (Long) obj[1]);
            }
            break;
            case 38: {
                Object[] obj = (Object[]) msg.obj;
                PviewLog.tttCall("onAnchorLinkResponse",
                        "roomID : " + obj[0] + " | uid : " + obj[1]);
                eventHandler.onAnchorLinkResponse((long) obj[0], (Long) obj[1]);
            }
            break;
            case 39: {
                Object[] obj = (Object[]) msg.obj;
                PviewLog.tttCall("onAnchorUnlinkResponse",
                        "roomID : " + obj[0] + " | uid : " + obj[1] + " | error : " + obj[2]);
                eventHandler.onAnchorUnlinkResponse((long) obj[0], (Long) obj[1], (Integer) obj[2]);
            }
            break;
            case 40: {
                Object[] obj = (Object[]) msg.obj;
                // Reports a join with uid -1 and, unlike code 5, neither replays the cache nor
                // sets mIsInRoom.
                eventHandler.onJoinChannelSuccess((String) obj[0], -1, calcElapsedTime());
            }
            break;
            case 41: {
                Object[] obj = (Object[]) msg.obj;
                eventHandler.onSetSEI((String) obj[0]);
            }
            break;
            case 42: {
                PviewLog.tttCall("onReconnectServerFailed", " ...");
                eventHandler.onReconnectServerFailed();
            }
            break;
            case 43: {
                // Codes 43, 44, 45, 66 and 67 are delivered only when GlobalConfig.mBranch equals
                // BRANCH_CLIENT_QUANMIN, and the handler must then implement
                // TTTRtcEngineEventInterQM or the cast throws; on other branches they are dropped
                // silently.
                if (GlobalConfig.mBranch == LocalSDKConstants.BRANCH_CLIENT_QUANMIN) {
                    PviewLog.tttCall("onBufferingStart", "");
                    ((TTTRtcEngineEventInterQM) eventHandler).onBufferingStart();
                }
            }
            break;
            case 44: {
                if (GlobalConfig.mBranch == LocalSDKConstants.BRANCH_CLIENT_QUANMIN) {
                    PviewLog.tttCall("onBufferingEnd", "");
                    ((TTTRtcEngineEventInterQM) eventHandler).onBufferingEnd();
                }
            }
            break;
            case 45: {
                if (GlobalConfig.mBranch == LocalSDKConstants.BRANCH_CLIENT_QUANMIN) {
                    Object[] obj = (Object[]) msg.obj;
                    PviewLog.tttCall("onVideoConnectFailed", " uid : " + (long) obj[0]);
                    ((TTTRtcEngineEventInterQM) eventHandler).onVideoConnectFailed((long) obj[0]);
                }
            }
            break;
            case 46: {
                Object[] obj = (Object[]) msg.obj;
                PviewLog.tttCall("onSpeakingMuted",
                        "uid : " + obj[0] + " | muted : " + (boolean) obj[1]);
                eventHandler.onSpeakingMuted((long) obj[0], (boolean) obj[1]);
            }
            break;
            case 50: {
                Object[] obj = (Object[]) msg.obj;
                eventHandler.onLastmileQuality((int) obj[0]);
            }
            break;
            case 51: {
                PviewLog.tttCall("onAudioMixingPlayFinish", "...");
                eventHandler.onAudioMixingPlayFinish();
            }
            break;
            case 52: {
                Object[] obj = (Object[]) msg.obj;
                PviewLog.tttCall("onAkamaiServerID",
                        "server id : " + obj[0] + " | errorReason : " + obj[1]);
                eventHandler.onAkamaiServerID((String) obj[0], (String) obj[1]);
            }
            break;
            case 53: {
                PviewLog.tttCall("onReconnectServerSucceed", "...");
                eventHandler.onReconnectServerSucceed();
            }
            break;
            case 55: {
                Object[] obj = (Object[]) msg.obj;
                PviewLog.tttCall("onUserKicked",
                        "uid : " + obj[0] + " | reason : " + (int) obj[1]);
                eventHandler.onUserKicked((long) obj[0], (int) obj[1]);
            }
            break;
            case 56: {
                Object[] obj = (Object[]) msg.obj;
                PviewLog.tttCall("onDualSteamModeEnabled",
                        "uid : " + obj[0] + " | isEnable : " + (boolean) obj[1]);
                eventHandler.onDualSteamModeEnabled((long) obj[0], (boolean) obj[1]);
            }
            break;
            case 57: {
                Object[] obj = (Object[]) msg.obj;
                PviewLog.tttCall("onFirstAudioFrameDecoded", "uid : " + obj[0]);
                eventHandler.onFirstAudioFrameDecoded((long) obj[0]);
            }
            break;
            case 58:
                // Codes 58, 59, 63, 64, 65 and 69 have no block of their own, so their locals
                // share the whole switch scope. That is why each uses a distinct name, and a new
                // case without braces must not reuse these names.
                Object[] obj = (Object[]) msg.obj;
                PviewLog.tttCall("onAudioEffectFinished", "soundID : " + obj[0]);
                eventHandler.onAudioEffectFinished((Integer) obj[0]);
                break;
            case 59:
                Object[] objs = (Object[]) msg.obj;
                PviewLog.tttCall("Mutiple onUserEnableVideo", "uid : " + objs[0] + " | deviceID : " + objs[1]+ " | isEnable : " + objs[2]);
                // Three-argument onUserEnableVideo overload with a device ID, delivered
                // immediately, unlike code 15, which waits for the join.
                eventHandler.onUserEnableVideo((long) objs[0],(String) objs[1], (boolean) objs[2]);
                break;
            case 63:
                Object[] pushStatusObj = (Object[]) msg.obj;
                PviewLog.tttCall("onRtcPushStatus", "rtmpUrl : " + pushStatusObj[0]
                        + " | status : " + pushStatusObj[1]);
                eventHandler.onRtcPushStatus((String)pushStatusObj[0], (boolean) pushStatusObj[1]);
                break;
            case 64:
                PviewLog.tttCall("onAudioRecordFinish", "");
                eventHandler.onAudioRecordFinish();
                break;
            case 65:
                Object[] connectStatuobj = (Object[]) msg.obj;
                PviewLog.tttCall("onConnectionChangedToState", "status : " + connectStatuobj[0] + " | mLastConnectStatus : "+ mLastConnectStatus);
                // Forwards only changes: for states 2, 2, 3 the handler sees 2 and then 3. Because
                // mLastConnectStatus starts at 0, an initial state of 0 is never forwarded.
                int mConnectStatu = (int) connectStatuobj[0];
                if (mLastConnectStatus != mConnectStatu) {
                    eventHandler.onConnectionChangedToState(mConnectStatu);
                }
                mLastConnectStatus = mConnectStatu;
                break;
            case 66:
                if (GlobalConfig.mBranch == LocalSDKConstants.BRANCH_CLIENT_QUANMIN) {
                    ((TTTRtcEngineEventInterQM) eventHandler).onRequestIFrame();
                }
                break;
            case 67: {
                if (GlobalConfig.mBranch == LocalSDKConstants.BRANCH_CLIENT_QUANMIN) {
                    Object[] changeEncParamObj = (Object[]) msg.obj;
                    PviewLog.tttCall("ChangeEncParam", " bitrate : " + changeEncParamObj[0]
                            + " | fps : " + changeEncParamObj[1]);
                    ((TTTRtcEngineEventInterQM) eventHandler).onChangeEncParam((Integer) changeEncParamObj[0], (Integer) changeEncParamObj[1]);
                }
            }
            break;
            case 68: {
                Object[] audiolyricObj = (Object[]) msg.obj;
                PviewLog.tttCall("OnReceiveLyric", "uid : " + audiolyricObj[0]
                        + " | lyric : " + audiolyricObj[1]);
                eventHandler.onReceiveAudioLyric((Long) audiolyricObj[0], (String) audiolyricObj[1]);
            }
            break;
            case 69:
                Object[] enableVideoObj = (Object[]) msg.obj;
                PviewLog.tttCall("OnReceiveLyric", "uid : " + enableVideoObj[0]
                        + " | lyric : " + enableVideoObj[1]);

                // Four-argument overload reading uid, device ID, an int and a boolean from indices
                // 0 to 3, delivered without waiting for the join.
                eventHandler.onUserEnableVideo((long) enableVideoObj[0], (String) enableVideoObj[1], (int) enableVideoObj[2], (boolean) enableVideoObj[3]);
                break;
        }
    }

    /**
     * Only resets mIsInRoom; cached statistics, their timestamps and mLastConnectStatus are kept.
     */
    private void clearResources() {
        mIsInRoom = false;
    }

    /**
     * Delivers the remote-user codes deferred by handleStandJniCallback, whether replayed from the
     * cache or passed through live. A live event arriving while the handler is null is lost, since
     * it is neither delivered nor queued.
     */
    private void handleDelayMessage(TTTRtcEngineEventInter eventHandler, int what, Object[] obj) {
        if (eventHandler != null) {
            switch (what) {
                case 7: {
                    PviewLog.tttCall("onUserJoined", "uid : " + obj[0] + " | identity : "
                            + (int) obj[1]);
                    // On the BRANCH_CLIENT_QUANMIN branch, the payload's third element is a
                    // boolean passed to the QM overload. Otherwise only the first two elements are
                    // read, and elapsed time since room entry is passed instead.
                    if (GlobalConfig.mBranch == LocalSDKConstants.BRANCH_CLIENT_QUANMIN) {
                        ((TTTRtcEngineEventInterQM) eventHandler)
                                .onUserJoined((long) obj[0], (int) obj[1], (boolean) obj[2]);
                    } else {
                        eventHandler.onUserJoined((long) obj[0], (int) obj[1], calcElapsedTime());
                    }
                }
                break;
                case 8: {
                    PviewLog.tttCall("onUserOffline", "uid : " + obj[0] + " | reason : " + (int) obj[1]);
                    eventHandler.onUserOffline((long) obj[0], (int) obj[1]);
                }
                break;
                case 9: {
                    PviewLog.tttCall("onFirstRemoteVideoFrame", "uid : " + obj[0]
                            + " | width : " + obj[1] + " | height : " + obj[2]);
                    eventHandler.onFirstRemoteVideoFrame((long) obj[0], (int) obj[1], (int) obj[2], calcElapsedTime());
                }
                break;
                case 23: {
                    PviewLog.tttCall("onFirstRemoteVideoDecoded", "uid : " + obj[0]
                            + " | width : " + obj[1] + " | height : " + obj[2]);
                    eventHandler
                            .onFirstRemoteVideoDecoded((long) obj[0], (int) obj[1], (int) obj[2],
                                    calcElapsedTime());
                }
                break;
                // Two-argument variant of onUserEnableVideo; unlike codes 59 and 69, it waits for
                // the join.
                case 15:
                    PviewLog.tttCall("onUserEnableVideo", "uid : " + obj[0] + " | eabled : "
                            + (boolean) obj[1]);
                    eventHandler.onUserEnableVideo((long) obj[0], (boolean) obj[1]);
                    break;
                case 54:
                    // Reads no payload element, but handleStandJniCallback still casts msg.obj to
                    // Object[] before calling here.
                    PviewLog.tttCall("OnVideoMixerCreate", "");
                    eventHandler.onVideoMixerCreated();
                    break;
                case 20: {
                    PviewLog.tttCall("onSetSEI", "sei : " + obj[0]);
                    eventHandler.onSetSEI((String) obj[0]);
                }
                break;
                // Codes 60 and 61 are the device-ID variants of codes 23 and 9, with the device ID
                // at index 1, so width and height move to indices 2 and 3.
                case 60: {
                    PviewLog.tttCall("Mutiple onFirstRemoteVideoDecoded", "uid : " + obj[0] + " | deviceID : " + obj[1]
                            + " | width : " + obj[2] + " | height : " + obj[3]);
                    eventHandler.onFirstRemoteVideoDecoded((long) obj[0],(String) obj[1], (int) obj[2], (int) obj[3],
                            calcElapsedTime());
                }
                break;
                case 61: {
                    PviewLog.tttCall("Mutiple onFirstRemoteVideoFrame", "uid : " + obj[0] + " | deviceID : " + obj[1]
                            + " | width : " + obj[2] + " | height : " + obj[3]);
                    eventHandler.onFirstRemoteVideoFrame((long) obj[0],(String) obj[1], (int) obj[2], (int) obj[3], calcElapsedTime());
                }
                break;
            }
        }
    }
}
