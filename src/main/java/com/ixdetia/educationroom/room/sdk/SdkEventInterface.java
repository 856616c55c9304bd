package com.ixdetia.educationroom.room.sdk;

import com.bribetix.bean.IxdeTiaFrame;
import com.bribetix.expansion.bean.LocalAudioStats;
import com.bribetix.expansion.bean.LocalVideoStats;
import com.bribetix.expansion.bean.RemoteAudioStats;
import com.bribetix.expansion.bean.RemoteVideoStats;

/**
 * Callbacks from the SDK layer to the room UI, each mapped from one event type in RoomLiveHelp's
 * receiver.
 */
public interface SdkEventInterface {

    /**
     * 本地加入房间成功
     */
    void enterRoomSuccess();

    /**
     * 本地加入房间失败
     * @param code
     */
    void enterRoomFail(int code);

    /**
     * 掉线
     */
    void onDisconnected(int errorCode);

    /**
     * UID 进入房间
     *
     * @param uid
     */
    void onMemberEnter(long uid,int role);

    /**
     * UID 退出房间
     *
     * @param uid
     */
    void onMemberExit(long uid);


    void onUpdateLiveView(EnterUserInfo data);

    /**
     * 成员打开/关闭摄像头
     * @param uid
     * @param videoType
     * @param isUse
     */
    void onUserEnableVideo(long uid, String deviceID, int videoType, boolean isUse);

    /**
     * 第一帧提示回调
     *  @param uid
     * @param width
     * @param height
     */
    void onFirstRemoteVideoFrame(long uid, String deviceID,int width, int height);

    void onFirstRemoteVideoDecoded(long uid);
    void onFirstLocalVideoFrame();

    /**
     * Im结果
     *
     * @param err_code
     * @param mapValue
     */
    void sendMessageResult(int err_code, String mapValue);

    void localAudioStatus(LocalAudioStats stats);

    void localVideoStatus(LocalVideoStats stats);

    void remoteAudioStatus(RemoteAudioStats stats);

    void remoteVideoStatus(RemoteVideoStats stats);

    void onClientRoleChanged(long id, int role);

    void onLocalVideoFrameCaptured(IxdeTiaFrame frame, int width, int height);

    void onVideoMixerCreated();

}
