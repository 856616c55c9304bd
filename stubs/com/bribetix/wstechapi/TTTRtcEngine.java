// Stand-in for the media engine's public API (the maker's engine is not rebuilt): create() makes the
// one engine (TTTRtcEngineImpl) and gives it the application's event handler.
package com.bribetix.wstechapi;

import android.content.Context;
import android.view.SurfaceView;

import com.bribetix.expansion.bean.VideoCompositingLayout;
import com.bribetix.expansion.inter.TTTRtcEngineEventInter;
import com.bribetix.wstechapi.internal.TTTRtcEngineImpl;
import com.bribetix.wstechapi.model.IxdeTiaMixerCanvas;
import com.bribetix.wstechapi.model.VideoCanvas;

import ttt.ijk.media.exo.widget.media.IjkVideoView;

public abstract class TTTRtcEngine {
    private static TTTRtcEngineImpl sInstance;

    /** The engine is made once; a later create() hands it the new handler and app key. */
    public static synchronized TTTRtcEngine create(Context context, String appKey, TTTRtcEngineEventInter handler) {
        if (sInstance == null) {
            sInstance = new TTTRtcEngineImpl(context);
        }
        sInstance.setEventHandler(appKey, handler);
        return sInstance;
    }

    public static synchronized TTTRtcEngine getInstance() {
        return sInstance;
    }

    public abstract void setLogFile(String path);

    public abstract void setChannelProfile(int profile);

    public abstract void enableVideo();

    public abstract void setClientRole(int role);

    public abstract void enableVideoMixer(boolean enable);

    public abstract void setVideoProfile(int profile, boolean swapWidthAndHeight);

    public abstract void joinChannel(String token, String channelName, long uid);

    public abstract SurfaceView CreateRendererView(Context context);

    public abstract void setupLocalVideo(VideoCanvas canvas, int orientation);

    public abstract void startPreview();

    public abstract void setupRemoteVideo(VideoCanvas canvas);

    public abstract void setupRemoteVideoMixer(IxdeTiaMixerCanvas canvas);

    public abstract void setVideoCompositingLayout(VideoCompositingLayout layout);

    public abstract boolean kickChannelUser(long uid);

    public abstract int switchCamera();

    public abstract void muteLocalAudioStream(boolean mute);

    public abstract void enableLocalVideo(boolean enable);

    public abstract void muteRemoteVideoStream(long uid, String deviceId, boolean mute);

    public abstract void muteRemoteAudioStream(long uid, boolean mute);

    public abstract void muteAllRemoteAudioStreams(boolean mute);

    public abstract void muteAllRemoteVideoStreams(boolean mute);

    public abstract void setVideoMirrored(boolean localMirrored, boolean remoteMirrored);

    public abstract void stopAudioMixing();

    public abstract void leaveChannel();

    public abstract IjkVideoView CreateIjkRendererView(Context context);

    public abstract void startIjkPlayer(String url, boolean looping);

    public abstract void stopIjkPlayer();
}
