/*
 * Wraps the shared real-time engine for one room screen: the constructor registers a receiver for
 * engine events, enterRoom configures the engine and joins the channel, and the other public
 * methods create render surfaces, change roles or layouts, or mute streams. The engine handle is
 * cached lazily by getTTTRtcEngine, which most entry points call first. controlLocalAudio,
 * controlLocalVideo and the IJK methods use the engine singleton directly, while resetRemoteLayout
 * and the remote mute methods read the cached field and so need an earlier call that set it.
 * Engine events arrive as intents, are split by a numeric type in the receiver and forwarded to
 * the SdkEventInterface given to the constructor, and exitHelp leaves the channel and unregisters
 * the receiver.
 */
package com.ixdetia.educationroom.room.sdk;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.text.TextUtils;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;

import com.ixdetia.educationroom.room.global.GlobalParams;
import com.ixdetia.educationroom.room.global.ProfileTransform;
import com.ixdetia.educationroom.util.LogAarUtil;
import com.bribetix.expansion.bean.VideoCompositingLayout;
import com.bribetix.jni.RoomJni;
import com.bribetix.videocore.MyVideoApi;
import com.bribetix.wstechapi.TTTRtcEngine;
import com.bribetix.wstechapi.internal.TTTRtcEngineImpl;
import com.bribetix.wstechapi.model.IxdeTiaMixerCanvas;
import com.bribetix.wstechapi.model.VideoCanvas;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import ttt.ijk.media.exo.widget.media.IjkVideoView;

/**
 * 后端SDK逻辑处理
 */
public class RoomLiveHelp {

    /**
     * Receives every decoded engine event; set once in the constructor and used without a null
     * check.
     */
    private SdkEventInterface mLiveInstance;
    /**
     * Activity used to register and unregister the receiver, create render views, read the
     * requested orientation and post error callbacks to the UI thread.
     */
    private Activity mContext;
    /*标识*/
    private static final String TAG_CLASS = RoomLiveHelp.class.getSimpleName();
    /**
     * Error type matched in the receiver's error case and reported through onDisconnected.
     */
    private static final int DISCONNECT = 100;

    /**
     * Cached engine handle, null until getTTTRtcEngine runs; methods that read it without that
     * call (resetRemoteLayout, the remote mute methods, RemoteSurfaceViewCb) need a call such as
     * enterRoom first.
     */
    private TTTRtcEngine mTTTEngine;

    /**
     * Registered in initBroadcast and unregistered in exitHelp, so each instance must reach
     * exitHelp once to release the registration.
     */
    private MyLocalBroadcastReceiver mLocalBroadcast;
    /*SDK信令返回信息*/
    private Map<String, String> messageData;
    /**
     * Holds the value taken from messageData and is not reset between events, so a result seen
     * while the map is empty reports the previous value.
     */
    private String mapValue;


    /**
     * Registration happens here, so building an instance already listens for engine events before
     * enterRoom is called.
     */
    public RoomLiveHelp(SdkEventInterface instance, final Activity context) {
        mLiveInstance = instance;
        mContext = context;
        //初始化本地广播
        initBroadcast();
        messageData = new HashMap<>();
    }


    private void initBroadcast() {
        //初始化本地广播
        mLocalBroadcast = new MyLocalBroadcastReceiver();
        IntentFilter intentFilter = new IntentFilter();
        // Must equal the action checked in onReceive, or events are dropped.
        intentFilter.addAction("MyTTTRtcEngineEventHandler");
        // From Android 13 (API 33) a runtime receiver must declare whether it is exported; not
        // exporting it keeps other apps from sending it events.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            mContext.registerReceiver(mLocalBroadcast, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            mContext.registerReceiver(mLocalBroadcast, intentFilter);
        }

        // The handler is static and created by TTTSDK.init; if init has not run, this step is
        // skipped.
        if (TTTSDK.mMyTTTRtcEngineEventHandler != null) {
            TTTSDK.mMyTTTRtcEngineEventHandler.setIsSaveCallBack(false);
        }

    }

    /**
     * 加入房间，及网络连接
     *
     * @param channelId 房间号
     * @param uid       master id
     * @param role      用户role，1主播，0观众
     * @param profile   直播模式
     * @param isMix     是否需要最终流
     */
    public void enterRoom(int profile, int role, String channelId, long uid, boolean isMix) {
        LogAarUtil.i(TAG_CLASS, " host : " + GlobalParams.getInstance().getSdkHost() + " port : " + GlobalParams.getInstance().getSdkPort() + "   roomId   " + channelId);
        // Fills mTTTEngine before the direct field calls below.
        getTTTRtcEngine();

        //设置音视频服务器地址
        setSdkAddress();
        //静音本地音频
        controlLocalAudio(true);


        // Address, local mute, profile, video, role, mixer and video profile are all applied
        // before joinChannel, so the join uses these settings.
        mTTTEngine.setChannelProfile(profile);
        mTTTEngine.enableVideo();
        setClientRole(role);
        mTTTEngine.enableVideoMixer(isMix);
        //设置小流配置，本地视频流配置
        setVideoProfile();
        // Joins with an empty first argument; only channelId and uid come from the caller.
        mTTTEngine.joinChannel("", channelId, uid);
    }


    /**
     * Picks a fixed profile code: profile 1 always gets 160225, otherwise fps 0 to 60 in steps of
     * 10 selects one of seven codes and any other fps falls back to the fps-30 code. Example:
     * setVideoProfile's fallback videoProfile(3, 20) skips the first branch, hits case 20 and sets
     * 160222.
     */
    private void videoProfile(int profile, int fps) {
        if (profile == 1) {
            // Goes through TTTRtcEngineImpl's singleton, not the cached mTTTEngine.
            TTTRtcEngineImpl.getInstance().setVideoProfile(160225, true);
        } else {
            switch (fps) {
                case 0:
                    TTTRtcEngineImpl.getInstance().setVideoProfile(160220, true);
                    break;
                case 10:
                    TTTRtcEngineImpl.getInstance().setVideoProfile(160221, true);
                    break;
                case 20:
                    TTTRtcEngineImpl.getInstance().setVideoProfile(160222, true);
                    break;
                case 30:
                    TTTRtcEngineImpl.getInstance().setVideoProfile(160223, true);
                    break;
                case 40:
                    TTTRtcEngineImpl.getInstance().setVideoProfile(160224, true);
                    break;
                case 50:
                    TTTRtcEngineImpl.getInstance().setVideoProfile(160225, true);
                    break;
                case 60:
                    TTTRtcEngineImpl.getInstance().setVideoProfile(160226, true);
                    break;
                default:// 默认
                    TTTRtcEngineImpl.getInstance().setVideoProfile(160223, true);
                    break;
            }

        }
    }


    /**
     * 开启本地预览
     *
     * @param group_view 播放surfaceView容器
     */
    public void startPreview(final ViewGroup group_view) {
        getTTTRtcEngine();
        SurfaceView localSurface = mTTTEngine.CreateRendererView(mContext);
        //设置本地视频属性
        MyVideoApi.VideoConfig config = MyVideoApi.getInstance().getVideoConfig();
        // Writes a fixed 360 by 640 size into the shared video config before the local view is set
        // up, replacing any earlier size.
        config.videoWidth = 360;
        config.videoHeight = 640;
        MyVideoApi.getInstance().setVideoConfig(config);

        // Uses the same code as openLocalVideo's high-definition branch, together with the
        // activity's requested orientation.
        mTTTEngine.setupLocalVideo(new VideoCanvas(0L, 160102, localSurface), mContext.getRequestedOrientation());
        // Index 0 places the surface beneath any children already in the container.
        group_view.addView(localSurface, 0);
        mTTTEngine.startPreview();
    }


    /**
     * 打开本地视频
     *
     * @param group_view      播放surfaceView容器
     * @param setZOrderTop    是否置顶
     * @param showHighDefMode 分辨率
     */
    public void openLocalVideo(ViewGroup group_view, boolean setZOrderTop, boolean showHighDefMode) {
        getTTTRtcEngine();
        SurfaceView localSurface = mTTTEngine.CreateRendererView(mContext);
        // The overlay flag is set before the surface is added to a window, which SurfaceView
        // requires for it to take effect.
        localSurface.setZOrderMediaOverlay(setZOrderTop);
        // Unmutes the local audio that enterRoom muted before joining.
        controlLocalAudio(false);

        // showHighDefMode selects 160102, otherwise 160101.
        if (showHighDefMode) {
            mTTTEngine.setupLocalVideo(new VideoCanvas(0L, 160102, localSurface), mContext.getRequestedOrientation());
        } else {
            mTTTEngine.setupLocalVideo(new VideoCanvas(0L, 160101, localSurface), mContext.getRequestedOrientation());
        }
        // With a null container the local video is still set up, only not shown.
        if (group_view != null) {
            group_view.addView(localSurface, 0);
        }
    }

    /**
     * 打开主持人端的远端视频
     *
     * @param group_view      播放surfaceView容器
     * @param uid             视频流用户id
     * @param deviceID        设备id
     * @param setZOrderTop    是否置顶
     * @param showHighDefMode 是否高清
     */

    public void openIdRemoteVideo(ViewGroup group_view, Long uid, String deviceID, boolean setZOrderTop, boolean showHighDefMode) {
        getTTTRtcEngine();
        SurfaceView surfaceView = mTTTEngine.CreateRendererView(mContext);
        if (showHighDefMode) {
            // uid is unboxed here, so a null uid throws NullPointerException; group_view below
            // must not be null either.
            mTTTEngine.setupRemoteVideo(new VideoCanvas(uid.longValue(), deviceID, 160102, surfaceView));
        } else {
            mTTTEngine.setupRemoteVideo(new VideoCanvas(uid.longValue(), deviceID, 160101, surfaceView));
        }
        group_view.setVisibility(View.VISIBLE);
        // bringToFront only reorders within the container, while setZOrderMediaOverlay is applied
        // for both true and false.
        if (setZOrderTop)
            surfaceView.bringToFront();
        surfaceView.setZOrderMediaOverlay(setZOrderTop);
        group_view.addView(surfaceView, 0);
    }

    public void setupRemoteVideoMixer(ViewGroup group_view, boolean setZOrderTop, boolean showHighDefMode) {
        getTTTRtcEngine();
        SurfaceView surface = mTTTEngine.CreateRendererView(mContext);
        surface.setZOrderMediaOverlay(setZOrderTop);
        surface.bringToFront();
        // Same choice as the other views: the high-definition flag selects 160102, else 160101.
        IxdeTiaMixerCanvas ixdeTiaMixerCanvas = new IxdeTiaMixerCanvas(showHighDefMode ?
                160102 : 160101, surface);
        mTTTEngine.setupRemoteVideoMixer(ixdeTiaMixerCanvas);
        group_view.addView(surface, 0);
    }


    /**
     * 小视频流配置
     */
    private void setVideoProfile() {
        // A configured profile string is converted by ProfileTransform and applied; when it is
        // null or empty the code falls back to videoProfile(3, 20), which sets 160222.
        String profile = GlobalParams.getInstance().getVideoProfile();
        if (!TextUtils.isEmpty(profile)) {
            int value = ProfileTransform.transform(profile);
            mTTTEngine.setVideoProfile(value, true);
        } else {
            videoProfile(3, 20);
        }
    }

    /**
     * 成员角色
     *
     * @param role 1主播，0观众
     */
    public void setClientRole(int role) {
        getTTTRtcEngine();
        mTTTEngine.setClientRole(role);
    }

    /**
     * 重置Layout
     *
     * @param region
     */
    public void resetRemoteLayout(VideoCompositingLayout.Region[] region) {
        // The caller's array is stored in the layout as given; mTTTEngine must already be cached.
        VideoCompositingLayout layout = new VideoCompositingLayout();
        layout.regions = region;
        mTTTEngine.setVideoCompositingLayout(layout);
    }

    /**
     * 踢人
     *
     * @param uid 踢人id
     */
    public boolean kickRoomMember(long uid) {
        getTTTRtcEngine();
        // After getTTTRtcEngine the field is null only if getInstance returned null, and then
        // false is returned.
        if (mTTTEngine != null) {
            return mTTTEngine.kickChannelUser(uid);
        } else {
            return false;
        }
    }

    /**
     * 获取TTTRtcEngine
     */
    private void getTTTRtcEngine() {
        if (mTTTEngine == null) {
            mTTTEngine = TTTRtcEngine.getInstance();
        }
    }

    /**
     * 前后摄像头切换
     */
    public boolean switchCamera() {
        // Does not fetch the engine, so before any fetch it returns false; otherwise only result
        // code 0 counts as success.
        if (mTTTEngine != null) {
            int code = mTTTEngine.switchCamera();
            return code == 0;
        }
        return false;
    }


    /**
     * Surface callback that changes the mixed-video layout only when LocalConfig.mRole is 1:
     * creation sets an empty layout and destruction sets a single small region.
     */
    public class RemoteSurfaceViewCb implements SurfaceHolder.Callback {


        @Override
        public void surfaceCreated(SurfaceHolder holder) {
            if (LocalConfig.mRole == 1) {
                VideoCompositingLayout layout = new VideoCompositingLayout();
                List<VideoCompositingLayout.Region> regions = new ArrayList<>();
                // regions is still empty, so the layout receives a zero-length array.
                VideoCompositingLayout.Region[] regionArray = new VideoCompositingLayout.Region[regions.size()];
                layout.regions = regions.toArray(regionArray);
                mTTTEngine.setVideoCompositingLayout(layout);
            }
        }

        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        }

        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
            if (LocalConfig.mRole == 1) {
                VideoCompositingLayout layout = new VideoCompositingLayout();
                List<VideoCompositingLayout.Region> regions = new ArrayList<>();

                VideoCompositingLayout.Region normal = new VideoCompositingLayout.Region();

                // The region spans 0.4 to 0.6 in x and 0.8 to 1.0 in y, a 0.2 square whose
                // horizontal centre is 0.5.
                normal.zOrder = 1;
                normal.width = 0.2;
                normal.height = 0.2;
                normal.x = 0.4;
                normal.y = 0.8;
                regions.add(normal);
                VideoCompositingLayout.Region[] regionArray = new VideoCompositingLayout.Region[regions.size()];
                layout.regions = regions.toArray(regionArray);
                mTTTEngine.setVideoCompositingLayout(layout);
            }
        }
    }


    /**
     * 设置信令服务器的地址
     */
    private void setSdkAddress() {
        String host = GlobalParams.getInstance().getSdkHost();
        int port = GlobalParams.getInstance().getSdkPort();
        // An empty or null host leaves the server address unchanged; the port is passed as read,
        // without a range check.
        if (!TextUtils.isEmpty(host)) {
            RoomJni.getInstance().setServerAddress(host, port);
        }
    }

    /**
     * 控制本地声音
     *
     * @param mute true关闭，false开启
     */
    public void controlLocalAudio(boolean mute) {
        // Uses the engine singleton directly, so it works before mTTTEngine is cached; enterRoom
        // calls it with true before joining.
        TTTRtcEngine.getInstance().muteLocalAudioStream(mute);
    }

    /**
     * 控制本地视频
     *
     * @param isEnable true开启，false关闭
     */
    public void controlLocalVideo(boolean isEnable) {
        TTTRtcEngine.getInstance().enableLocalVideo(isEnable);
    }

    /**
     * IJK Player
     */
    public IjkVideoView startIjkPlayer(Context context, String url) {
        // The view is created before playback starts and returned for the caller to place in a
        // layout.
        IjkVideoView view = TTTRtcEngine.getInstance().CreateIjkRendererView(context);
        TTTRtcEngine.getInstance().startIjkPlayer(url, true);
        return view;
    }

    public void stopIjkPlayer() {
        TTTRtcEngine.getInstance().stopIjkPlayer();
    }

    /**
     * 设置远端视频流静音，以及取消
     *
     * @param uid
     * @param deviceID
     * @param enable   true不接受视频流
     */
    public void controlRemoteVideo(long uid, String deviceID, boolean enable) {
        // Like the other remote mute methods below, this reads mTTTEngine without fetching it
        // first.
        mTTTEngine.muteRemoteVideoStream(uid, deviceID, enable);
    }

    /**
     * 设置远端音频流静音，以及取消
     *
     * @param uid
     * @param enable
     */
    public void controlRemoteAudio(long uid, boolean enable) {
        mTTTEngine.muteRemoteAudioStream(uid, enable);
    }

    /**
     * 设置全部远端音频流静音，以及取消
     *
     * @param enable true不接受音频流
     */
    public void controlAllRemoteAudioStreams(boolean enable) {
        mTTTEngine.muteAllRemoteAudioStreams(enable);
    }

    /**
     * 设置远端视频流静音，以及取消
     *
     * @param mute true不接受视频流
     */
    public void contorlAllRemoteVideoStreams(boolean mute) {
        mTTTEngine.muteAllRemoteVideoStreams(mute);
    }

    /**
     * 设置远端视频混合流静音，以及取消
     *
     * @param mute true不接受视频流
     */
    public void muteRemoteMixVideoStream(boolean mute) {
        getTTTRtcEngine();
        mTTTEngine.enableVideoMixer(mute);
    }


    //释放
    public void exitHelp() {
        // 防止退出过程引起的空指针
        if (mContext != null) {
            if (mTTTEngine != null) {
                // Audio mixing is stopped before leaving the channel.
                mTTTEngine.stopAudioMixing();
                mTTTEngine.leaveChannel();
            }

            if (mLocalBroadcast != null) {
                mContext.unregisterReceiver(mLocalBroadcast);
            }
        }
    }

    /***************************************事件监听**********************************************/
    private class MyLocalBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Intents with no action are ignored.
            if (action == null) {
                return;
            }
            if (action.equals("MyTTTRtcEngineEventHandler")) {//接受回调事件
                // The event object is read as a Parcelable from a fixed extra key, and its
                // mJniType selects the callback; unmatched types produce no callback.
                JniObjs jni = intent.getParcelableExtra("MyTTTRtcEngineEventHandlerMSG");
                // Every case except the error case calls the listener directly inside onReceive.
                switch (jni.mJniType) {
                    case 13:
                        mLiveInstance.remoteAudioStatus(jni.mRemoteAudioStats);
                        break;
                    case 11:
                        mLiveInstance.remoteVideoStatus(jni.mRemoteVideoStats);
                        break;
                    case 12:
                        mLiveInstance.localVideoStatus(jni.mLocalVideoStats);
                        break;
                    case 14:
                        mLiveInstance.localAudioStatus(jni.mLocalAudioStats);
                        break;
                    case 0://异常处理

                        // Copied to a final local so the posted Runnable can read it.
                        final int errorType = jni.mErrorType;
                        LogAarUtil.e(TAG_CLASS, String.format("errorType: %d", errorType));
                        mContext.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Types 2, 3, 4 and 8 count as join failures; every other type,
                                // including 101 to 108 and DISCONNECT, goes to onDisconnected.
                                if (errorType == 2
                                        || errorType == 3
                                        || errorType == 4
                                        || errorType == 8) {//进房失败
                                    mLiveInstance.enterRoomFail(errorType);
                                } else if (errorType == 101
                                        || errorType == 102
                                        || errorType == 103
                                        || errorType == 104
                                        || errorType == 105
                                        || errorType == 108
                                        || errorType == 106
                                        || errorType == 107) {//断开连接
                                    mLiveInstance.onDisconnected(errorType);
                                } else if (errorType == DISCONNECT) {
                                    //非正常断网状态
                                    mLiveInstance.onDisconnected(errorType);
                                } else {
                                    mLiveInstance.onDisconnected(errorType);
                                }
                            }
                        });

                        break;
                    case 6://本地进入房间成功
                        mLiveInstance.enterRoomSuccess();
                        break;
                    case 1://成员进入房间
                        // mIdentity is passed as the role argument.
                        mLiveInstance.onMemberEnter(jni.mUid, jni.mIdentity);
                        break;
                    case 2://成员离开房间
                        mLiveInstance.onMemberExit(jni.mUid);
                        break;
                    case 30: {
                        mLiveInstance.onUserEnableVideo(jni.mUid, jni.mDeviceID, jni.mVideoType, jni.mIsEnableVideo);
                        break;
                    }
                    case 31:
                        mLiveInstance.onFirstLocalVideoFrame();
                        break;
                    case 8:
                        mLiveInstance.onFirstRemoteVideoFrame(jni.mUid, jni.mDeviceID, jni.mWidth, jni.mHeight);
                        break;
                    case 16:
                        mLiveInstance.onFirstRemoteVideoDecoded(jni.mUid);
                        break;
                    case 25://SDK信令再发信息

                        // Only results with a non-empty sequence id are reported.
                        if (!TextUtils.isEmpty(jni.msSeqID)) {
                            // SDK信令
                            for (Map.Entry<String, String> entry : messageData.entrySet()) {
                                // After the loop mapValue holds the last entry in HashMap
                                // iteration order, which is not insertion order.
                                mapValue = entry.getValue();
                            }
                            // A non-zero error reports an empty string instead of the stored
                            // value.
                            if (jni.error == 0) {
                                mLiveInstance.sendMessageResult(jni.error, mapValue);
                            } else {
                                mLiveInstance.sendMessageResult(jni.error, "");
                            }
                        }
                        break;
                    case 32:
                        mLiveInstance.onClientRoleChanged(jni.mUid, jni.mRole);
                        break;

                    case 28:
                        mLiveInstance.onVideoMixerCreated();
                        break;

                }

            }
        }
    }


}
