/*
 * Adapts engine callbacks for the rest of the app. Most callbacks tag a JniObjs with an event
 * number and hand it to send. send either queues the event in mSaved or broadcasts it to this
 * app's package right away, depending on one flag that is read and written only under the mSaved
 * lock. That flag starts on, so a receiver registered late still gets every earlier event, in
 * arrival order. onJoinChannelSuccess records the local uid, and onClientRoleChanged checks it
 * before updating LocalConfig.
 */
package com.ixdetia.educationroom.room.sdk;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.bribetix.bean.IxdeTiaFrame;
import com.bribetix.expansion.bean.LocalAudioStats;
import com.bribetix.expansion.bean.LocalVideoStats;
import com.bribetix.expansion.bean.RemoteAudioStats;
import com.bribetix.expansion.bean.RemoteVideoStats;
import com.bribetix.expansion.inter.TTTRtcEngineEventInter;

import java.util.ArrayList;
import java.util.List;

/**
 * The engine's event handler: turns engine callbacks into JniObjs broadcasts for RoomLiveHelp
 * (action and extra "MyTTTRtcEngineEventHandler"/"...MSG", to this app only). While saving is on
 * (until RoomLiveHelp's receiver is registered) the events are kept and sent when it is turned off.
 * Captured frames and entering users go straight to the SdkEventInterface, on the main thread.
 */
public class MyTTTRtcEngineEventHandler extends TTTRtcEngineEventInter {
    /**
     * Receivers filter on ACTION and read the JniObjs from the extra named MSG.
     */
    public static final String ACTION = "MyTTTRtcEngineEventHandler";
    public static final String MSG = "MyTTTRtcEngineEventHandlerMSG";
    /** errorType for a lost connection; RoomLiveHelp reports it through onDisconnected. */
    private static final int DISCONNECT = 100;

    private final Context mContext;
    private final SdkEventInterface mSdkEventInterface;
    /**
     * Lets engine callbacks, whatever thread they run on, pass work to the main thread.
     */
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    /**
     * Holds events while saving is on. Its monitor also guards mIsSaveCallBack.
     */
    private final List<JniObjs> mSaved = new ArrayList<>();
    /**
     * Starts true so that events are held until setIsSaveCallBack(false).
     */
    private boolean mIsSaveCallBack = true;
    /**
     * Marked volatile because it is written in onJoinChannelSuccess and read in
     * onClientRoleChanged, which may run on different threads.
     */
    private volatile long mLocalUid;

    public MyTTTRtcEngineEventHandler(Context context, SdkEventInterface sdkEventInterface) {
        mContext = context;
        mSdkEventInterface = sdkEventInterface;
    }

    /**
     * Turning saving on only holds later events. Turning it off copies and clears the queue under
     * the lock, then broadcasts outside it.
     */
    public void setIsSaveCallBack(boolean isSave) {
        List<JniObjs> send;
        synchronized (mSaved) {
            mIsSaveCallBack = isSave;
            if (isSave) {
                return;
            }
            // The queue is copied and then cleared inside the lock, so each held event is taken
            // out exactly once.
            send = new ArrayList<>(mSaved);
            mSaved.clear();
        }
        for (JniObjs obj : send) {
            sendBroadcast(obj);
        }
    }

    private void send(JniObjs obj) {
        synchronized (mSaved) {
            if (mIsSaveCallBack) {
                mSaved.add(obj);
                return;
            }
        }
        // The broadcast happens outside the lock, so a slow sendBroadcast does not hold up other
        // callbacks.
        sendBroadcast(obj);
    }

    private void sendBroadcast(JniObjs obj) {
        Intent intent = new Intent(ACTION);
        intent.putExtra(MSG, obj);
        // setPackage limits delivery to receivers in this app's own package.
        intent.setPackage(mContext.getPackageName());
        mContext.sendBroadcast(intent);
    }

    /**
     * Engine errors, kick reasons and lost connections all arrive as type 0 events. Only
     * mErrorType tells them apart.
     */
    private void sendError(int errorType) {
        JniObjs obj = new JniObjs(0);
        obj.mErrorType = errorType;
        send(obj);
    }

    /**
     * Shared by the first-frame events 8 and 16, which carry the uid, the device id and the frame
     * size.
     */
    private void sendUser(int jniType, long uid, String deviceId, int width, int height) {
        JniObjs obj = new JniObjs(jniType);
        obj.mUid = uid;
        obj.mDeviceID = deviceId;
        obj.mWidth = width;
        obj.mHeight = height;
        send(obj);
    }

    @Override
    public void onJoinChannelSuccess(String channel, long uid, int elapsed) {
        // Stored before the event is sent, so a later onClientRoleChanged can recognize the local
        // user.
        mLocalUid = uid;
        send(new JniObjs(6));
    }

    @Override
    public void onError(int errorType) {
        sendError(errorType);
    }

    @Override
    public void onConnectionLost() {
        sendError(DISCONNECT);
    }

    @Override
    public void onUserKicked(long uid, int reason) {
        // The kick reason is sent as the errorType, so receivers see a kick as a type 0 error with
        // that code.
        sendError(reason);
    }

    @Override
    public void onUserJoined(long uid, int identity, int elapsed) {
        JniObjs obj = new JniObjs(1);
        obj.mUid = uid;
        obj.mIdentity = identity;
        send(obj);
        // Besides the broadcast, the join goes straight to the interface on the main thread. It
        // skips the saving queue, so it arrives even while events are held.
        final EnterUserInfo info = new EnterUserInfo(uid, identity);
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                mSdkEventInterface.onUpdateLiveView(info);
            }
        });
    }

    @Override
    public void onUserOffline(long uid, int reason) {
        JniObjs obj = new JniObjs(2);
        obj.mUid = uid;
        send(obj);
    }

    @Override
    public void onFirstRemoteVideoFrame(long uid, int width, int height, int elapsed) {
        // The uid-only overload uses the uid as text for the device id, e.g. uid 1234 gives
        // "1234", so mDeviceID is filled either way.
        sendUser(8, uid, String.valueOf(uid), width, height);
    }

    @Override
    public void onFirstRemoteVideoFrame(long uid, String deviceId, int width, int height, int elapsed) {
        sendUser(8, uid, deviceId, width, height);
    }

    @Override
    public void onFirstRemoteVideoDecoded(long uid, int width, int height, int elapsed) {
        sendUser(16, uid, String.valueOf(uid), width, height);
    }

    @Override
    public void onFirstRemoteVideoDecoded(long uid, String deviceId, int width, int height, int elapsed) {
        sendUser(16, uid, deviceId, width, height);
    }

    @Override
    public void onRemoteVideoStats(RemoteVideoStats stats) {
        JniObjs obj = new JniObjs(11);
        obj.mRemoteVideoStats = stats;
        send(obj);
    }

    @Override
    public void onLocalVideoStats(LocalVideoStats stats) {
        JniObjs obj = new JniObjs(12);
        obj.mLocalVideoStats = stats;
        send(obj);
    }

    @Override
    public void onRemoteAudioStats(RemoteAudioStats stats) {
        JniObjs obj = new JniObjs(13);
        obj.mRemoteAudioStats = stats;
        send(obj);
    }

    @Override
    public void onLocalAudioStats(LocalAudioStats stats) {
        JniObjs obj = new JniObjs(14);
        obj.mLocalAudioStats = stats;
        send(obj);
    }

    @Override
    public void onVideoMixerCreated() {
        send(new JniObjs(28));
    }

    @Override
    public void onUserEnableVideo(long uid, boolean enabled) {
        // Passes on to the four-argument form with video type 0 and the uid, as text, as the
        // device id.
        onUserEnableVideo(uid, String.valueOf(uid), 0, enabled);
    }

    @Override
    public void onUserEnableVideo(long uid, String deviceId, boolean enabled) {
        onUserEnableVideo(uid, deviceId, 0, enabled);
    }

    @Override
    public void onUserEnableVideo(long uid, String deviceId, int videoType, boolean enabled) {
        JniObjs obj = new JniObjs(30);
        obj.mUid = uid;
        obj.mDeviceID = deviceId;
        obj.mVideoType = videoType;
        obj.mIsEnableVideo = enabled;
        send(obj);
    }

    @Override
    public void onFirstLocalVideoFrame(int width, int height, int elapsed) {
        send(new JniObjs(31));
    }

    @Override
    public void onClientRoleChanged(long uid, int userRole) {
        // Only the local user's role is stored. Before onJoinChannelSuccess, mLocalUid is 0, so a
        // role change is stored then only for uid 0.
        if (uid == mLocalUid) {
            LocalConfig.mRole = userRole;
        }
        JniObjs obj = new JniObjs(32);
        obj.mUid = uid;
        obj.mRole = userRole;
        send(obj);
    }

    @Override
    public void onLocalVideoFrameCaptured(final IxdeTiaFrame frame, final int width, final int height) {
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                mSdkEventInterface.onLocalVideoFrameCaptured(frame, width, height);
            }
        });
    }
}
