// Stand-in for the media engine (the maker's engine is not rebuilt; no native library is loaded and
// no media server exists). It keeps the channel, role and local video state, answers its own calls
// with engine events sent as Messages through the JniWorkerThread to the
// TTTCoreApiExpansionCallBackImpl and on to the application's handler, places a BoxSurfaceView as
// the local preview, hands blank captured frames on while local video is on, and runs a
// ReportLogger while in a channel. Remote users' events come only from whoever feeds the worker.
package com.bribetix.wstechapi.internal;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import com.bribetix.api.EnterConfApiImpl;
import com.bribetix.api.ExternalAudioModuleImpl;
import com.bribetix.api.ExternalVideoModuleImpl;
import com.bribetix.api.JniWorkerThread;
import com.bribetix.bean.IxdeTiaFrame;
import com.bribetix.expansion.TTTCoreApiExpansionCallBackImpl;
import com.bribetix.expansion.bean.RtcStats;
import com.bribetix.expansion.bean.VideoCompositingLayout;
import com.bribetix.expansion.inter.TTTRtcEngineEventInter;
import com.bribetix.library.GlobalConfig;
import com.bribetix.library.GlobalHolder;
import com.bribetix.utils.PviewLog;
import com.bribetix.utils.ReportLogger;
import com.bribetix.videocore.BoxSurfaceView;
import com.bribetix.videocore.MyVideoApi;
import com.bribetix.wstechapi.TTTRtcEngine;
import com.bribetix.wstechapi.model.IxdeTiaMixerCanvas;
import com.bribetix.wstechapi.model.VideoCanvas;

import ttt.ijk.media.exo.widget.media.IjkVideoView;

public class TTTRtcEngineImpl extends TTTRtcEngine {
    /** A blank captured frame is handed on this often while local video is on. */
    public static final int FRAME_INTERVAL = 5000;

    private final TTTCoreApiExpansionCallBackImpl mExpansion = new TTTCoreApiExpansionCallBackImpl();
    private final JniWorkerThread mWorker = new JniWorkerThread(mExpansion);
    private final Handler mMain = new Handler(Looper.getMainLooper());

    private String mAppKey;
    private boolean mJoined, mVideoEnabled, mLocalVideoEnabled = true, mLocalVideoOn, mAudioMuted;
    private long mUid;
    private VideoCanvas mLocalCanvas;
    private BoxSurfaceView mPreview;
    private ReportLogger mReportLogger;
    private IjkVideoView mIjkView;

    private final Runnable mCaptureFrame = new Runnable() {
        @Override
        public void run() {
            MyVideoApi.VideoConfig config = MyVideoApi.getInstance().getVideoConfig();
            IxdeTiaFrame frame = new IxdeTiaFrame();
            frame.buf = new byte[config.videoWidth * config.videoHeight * 2];
            GlobalConfig.mVideoCapFramsBefore++;
            GlobalConfig.mVideoCapFramsAfter++;
            ExternalVideoModuleImpl.getInstance().onFrameSent(frame.buf.length,
                    (int) (frame.buf.length * 8L * 1000 / FRAME_INTERVAL));
            TTTRtcEngineEventInter handler = mWorker.getEventHandler();
            if (handler != null) {
                handler.onLocalVideoFrameCaptured(frame, config.videoWidth, config.videoHeight);
            }
            mWorker.getHandler().postDelayed(this, FRAME_INTERVAL);
        }
    };

    public TTTRtcEngineImpl(Context context) {
        EnterConfApiImpl.getInstance().setContext(context);
    }

    public void setEventHandler(String appKey, TTTRtcEngineEventInter handler) {
        mAppKey = appKey;
        mWorker.setEventHandler(handler);
    }

    /** The worker that carries engine events; remote users' events are fed into it. */
    public JniWorkerThread getJniWorkerThread() {
        return mWorker;
    }

    @Override
    public void setLogFile(String path) {
        PviewLog.setLogFile(path);
    }

    @Override
    public void setChannelProfile(int profile) {
        PviewLog.tttCall("setChannelProfile", "profile : " + profile);
    }

    @Override
    public void enableVideo() {
        mVideoEnabled = true;
        GlobalConfig.mIsEnableVideoMode = true;
        updateLocalVideo();
    }

    @Override
    public void setClientRole(int role) {
        GlobalConfig.mLocalRole = role;
        if (mJoined) {
            EnterConfApiImpl.getInstance().countUeToGw();
            mWorker.sendEvent(30, mUid, role);
        }
    }

    @Override
    public void enableVideoMixer(boolean enable) {
        PviewLog.tttCall("enableVideoMixer", "enable : " + enable);
    }

    /** Profiles 160220..160226 ask for 0..60 frames per second (0: the default 15). */
    @Override
    public void setVideoProfile(int profile, boolean swapWidthAndHeight) {
        if (profile < 160220 || profile > 160226) {
            return;
        }
        MyVideoApi.VideoConfig old = MyVideoApi.getInstance().getVideoConfig();
        MyVideoApi.VideoConfig config = new MyVideoApi.VideoConfig();
        config.cameraID = old.cameraID;
        if (profile > 160220) {
            config.videoFrameRate = (profile - 160220) * 10;
        }
        if (swapWidthAndHeight) {
            int width = config.videoWidth;
            config.videoWidth = config.videoHeight;
            config.videoHeight = width;
        }
        MyVideoApi.getInstance().setVideoConfig(config);
    }

    @Override
    public void joinChannel(String token, String channelName, long uid) {
        mJoined = true;
        mUid = uid;
        GlobalConfig.mEnterRoomTime = System.currentTimeMillis();
        GlobalConfig.mLocalSession = channelName + "_" + uid + "_" + GlobalConfig.mEnterRoomTime;
        GlobalHolder.getInstance().setLocalUser(uid);
        EnterConfApiImpl.getInstance().setInRoom(true);
        EnterConfApiImpl.getInstance().countUeToGw();
        mWorker.sendEvent(5, channelName, uid);
        if (mReportLogger != null) {
            mReportLogger.stop();
        }
        mReportLogger = new ReportLogger(mExpansion, mWorker.getHandler(), mAppKey, channelName, uid,
                GlobalConfig.mLocalSession);
        mReportLogger.start();
        updateLocalVideo();
    }

    @Override
    public SurfaceView CreateRendererView(Context context) {
        return new SurfaceView(context);
    }

    @Override
    public void setupLocalVideo(final VideoCanvas canvas, int orientation) {
        mLocalCanvas = canvas;
        // The app adds the canvas view to its container after this call, so the preview is put in
        // its place once that has happened.
        mMain.post(new Runnable() {
            @Override
            public void run() {
                if (mLocalCanvas == canvas) {
                    placePreview(canvas.view);
                }
            }
        });
        updateLocalVideo();
    }

    /** Puts a new BoxSurfaceView where the given view is, and removes the preview it replaces. */
    private void placePreview(View current) {
        ViewParent parent = current.getParent();
        if (!(parent instanceof ViewGroup)) {
            return;
        }
        ViewGroup group = (ViewGroup) parent;
        int index = group.indexOfChild(current);
        BoxSurfaceView old = mPreview;
        mPreview = new BoxSurfaceView(current.getContext());
        mPreview.setPreView(mLocalVideoEnabled);
        group.removeView(current);
        group.addView(mPreview, index, current.getLayoutParams());
        if (old != null) {
            removePreview(old);
        }
        GlobalConfig.mLocalVideoPreview = 1;
    }

    private static void removePreview(BoxSurfaceView preview) {
        if (preview.getParent() instanceof ViewGroup) {
            ((ViewGroup) preview.getParent()).removeView(preview);
        }
        preview.clearResource();
    }

    @Override
    public void startPreview() {
        if (mPreview != null) {
            mPreview.setPreView(true);
        }
    }

    @Override
    public void setupRemoteVideo(VideoCanvas canvas) {
        PviewLog.tttCall("setupRemoteVideo", "uid : " + canvas.uid + " | deviceID : " + canvas.deviceId
                + " | mode : " + canvas.renderMode);
    }

    @Override
    public void setupRemoteVideoMixer(IxdeTiaMixerCanvas canvas) {
        PviewLog.tttCall("setupRemoteVideoMixer", "mode : " + canvas.renderMode);
    }

    @Override
    public void setVideoCompositingLayout(VideoCompositingLayout layout) {
        PviewLog.tttCall("setVideoCompositingLayout", "regions : " + layout.regions.length);
    }

    /** Without a server the user is only dropped from this side's room. */
    @Override
    public boolean kickChannelUser(long uid) {
        if (!mJoined || GlobalHolder.getInstance().getUserDefaultDevice(uid) == null) {
            return false;
        }
        mWorker.sendEvent(8, uid, 0);
        return true;
    }

    @Override
    public int switchCamera() {
        MyVideoApi.VideoConfig config = MyVideoApi.getInstance().getVideoConfig();
        config.cameraID = 1 - config.cameraID;
        if (mPreview != null) {
            placePreview(mPreview);
        }
        return 0;
    }

    @Override
    public void muteLocalAudioStream(boolean mute) {
        mAudioMuted = mute;
        EnterConfApiImpl.getInstance().setLocalMuted(mAudioMuted, !mLocalVideoOn);
    }

    @Override
    public void enableLocalVideo(boolean enable) {
        mLocalVideoEnabled = enable;
        if (mPreview != null) {
            mPreview.setPreView(enable);
        }
        updateLocalVideo();
    }

    @Override
    public void muteRemoteVideoStream(long uid, String deviceId, boolean mute) {
        GlobalHolder.getInstance().setVideoMuted(uid, mute);
    }

    @Override
    public void muteRemoteAudioStream(long uid, boolean mute) {
        GlobalHolder.getInstance().setAudioMuted(uid, mute);
    }

    @Override
    public void muteAllRemoteAudioStreams(boolean mute) {
        ExternalAudioModuleImpl.getInstance().setAllRemoteAudioMuted(mute);
    }

    @Override
    public void muteAllRemoteVideoStreams(boolean mute) {
        for (long uid : GlobalHolder.getInstance().getUserIds()) {
            GlobalHolder.getInstance().setVideoMuted(uid, mute);
        }
    }

    @Override
    public void setVideoMirrored(boolean localMirrored, boolean remoteMirrored) {
        PviewLog.tttCall("setVideoMirrored", localMirrored + " | " + remoteMirrored);
    }

    /** No audio file is ever mixed in by the stand-in. */
    @Override
    public void stopAudioMixing() {
        PviewLog.tttCall("stopAudioMixing", "");
    }

    @Override
    public void leaveChannel() {
        if (!mJoined) {
            return;
        }
        mJoined = false;
        mLocalCanvas = null;
        updateLocalVideo();
        if (mPreview != null) {
            removePreview(mPreview);
            mPreview = null;
        }
        mReportLogger.stop();
        GlobalHolder.getInstance().clear();
        EnterConfApiImpl.getInstance().setInRoom(false);
        EnterConfApiImpl.getInstance().countUeToGw();
        mWorker.sendEvent(16, new RtcStats());
        stopIjkPlayer();
    }

    /** Local video runs while in a channel with video enabled, local video on and a local canvas. */
    private void updateLocalVideo() {
        boolean on = mJoined && mVideoEnabled && mLocalVideoEnabled && mLocalCanvas != null;
        if (on == mLocalVideoOn) {
            return;
        }
        mLocalVideoOn = on;
        MyVideoApi.VideoConfig config = MyVideoApi.getInstance().getVideoConfig();
        ExternalVideoModuleImpl.getInstance().setCapturing(on, config.videoFrameRate);
        EnterConfApiImpl.getInstance().setLocalMuted(mAudioMuted, !on);
        if (on) {
            mWorker.sendEvent(10, config.videoWidth, config.videoHeight);
            mWorker.getHandler().post(mCaptureFrame);
        } else {
            mWorker.getHandler().removeCallbacks(mCaptureFrame);
        }
        mWorker.sendEvent(69, mUid, String.valueOf(mUid), 0, on);
    }

    @Override
    public IjkVideoView CreateIjkRendererView(Context context) {
        stopIjkPlayer();
        mIjkView = new IjkVideoView(context);
        return mIjkView;
    }

    @Override
    public void startIjkPlayer(String url, boolean looping) {
        if (mIjkView != null) {
            mIjkView.setVideoPath(url);
            mIjkView.setLooping(looping);
        }
    }

    @Override
    public void stopIjkPlayer() {
        if (mIjkView != null) {
            mIjkView.stopPlayback();
            mIjkView = null;
        }
    }
}
