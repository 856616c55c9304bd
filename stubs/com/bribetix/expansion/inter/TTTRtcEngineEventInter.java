// Stand-in for the media engine's event handler type (the maker's engine is not rebuilt): every
// callback the engine's dispatcher makes, with empty bodies so a handler overrides only its own.
package com.bribetix.expansion.inter;

import com.bribetix.bean.IxdeTiaFrame;
import com.bribetix.expansion.bean.LocalAudioStats;
import com.bribetix.expansion.bean.LocalVideoStats;
import com.bribetix.expansion.bean.RemoteAudioStats;
import com.bribetix.expansion.bean.RemoteVideoStats;
import com.bribetix.expansion.bean.RtcStats;

public abstract class TTTRtcEngineEventInter {

    public void onJoinChannelSuccess(String channel, long uid, int elapsed) {
    }

    public void onLeaveChannel(RtcStats stats) {
    }

    public void onError(int errorType) {
    }

    public void onCameraReady() {
    }

    public void onFirstLocalVideoFrame(int width, int height, int elapsed) {
    }

    /** Called by the engine itself (not through the dispatcher) with a captured local frame. */
    public void onLocalVideoFrameCaptured(IxdeTiaFrame frame, int width, int height) {
    }

    public void onConnectionLost() {
    }

    public void onLocalVideoStats(LocalVideoStats stats) {
    }

    public void onLocalAudioStats(LocalAudioStats stats) {
    }

    public void onRemoteVideoStats(RemoteVideoStats stats) {
    }

    public void onRemoteAudioStats(RemoteAudioStats stats) {
    }

    public void onRtcStats(RtcStats stats) {
    }

    public void onAudioVolumeIndication(long uid, int level, int level2) {
    }

    public void onAudioRouteChanged(int routing) {
    }

    public void onTokenPrivilegeWillExpire() {
    }

    public void onClientRoleChanged(long uid, int userRole) {
    }

    public void onUserMuteAudio(long uid, boolean muted) {
    }

    public void reportH264SeiContent(String content, long uid) {
    }

    public void onStatusOfRtmpPublish(int status) {
    }

    public void onAnchorEnter(long roomId, long uid, String deviceId, int error) {
    }

    public void onAnchorExit(long roomId, long uid) {
    }

    public void onAnchorLinkResponse(long roomId, long uid) {
    }

    public void onAnchorUnlinkResponse(long roomId, long uid, int error) {
    }

    public void onSetSEI(String sei) {
    }

    public void onReconnectServerFailed() {
    }

    public void onReconnectServerSucceed() {
    }

    public void onSpeakingMuted(long uid, boolean muted) {
    }

    public void onLastmileQuality(int quality) {
    }

    public void onAudioMixingPlayFinish() {
    }

    public void onAkamaiServerID(String serverId, String errorReason) {
    }

    public void onUserKicked(long uid, int reason) {
    }

    public void onDualSteamModeEnabled(long uid, boolean enabled) {
    }

    public void onFirstAudioFrameDecoded(long uid) {
    }

    public void onAudioEffectFinished(int soundId) {
    }

    public void onUserEnableVideo(long uid, boolean enabled) {
    }

    public void onUserEnableVideo(long uid, String deviceId, boolean enabled) {
    }

    public void onUserEnableVideo(long uid, String deviceId, int videoType, boolean enabled) {
    }

    public void onRtcPushStatus(String rtmpUrl, boolean status) {
    }

    public void onAudioRecordFinish() {
    }

    public void onConnectionChangedToState(int state) {
    }

    public void onReceiveAudioLyric(long uid, String lyric) {
    }

    public void onUserJoined(long uid, int identity, int elapsed) {
    }

    public void onUserOffline(long uid, int reason) {
    }

    public void onFirstRemoteVideoFrame(long uid, int width, int height, int elapsed) {
    }

    public void onFirstRemoteVideoFrame(long uid, String deviceId, int width, int height, int elapsed) {
    }

    public void onFirstRemoteVideoDecoded(long uid, int width, int height, int elapsed) {
    }

    public void onFirstRemoteVideoDecoded(long uid, String deviceId, int width, int height, int elapsed) {
    }

    public void onVideoMixerCreated() {
    }
}
