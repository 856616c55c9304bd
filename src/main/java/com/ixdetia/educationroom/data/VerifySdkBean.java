/*
 * Bundles the values used to verify a session: a user id, a media id, a media type and two flags
 * that decide whether checking goes on. The only constructor takes all five, so every instance
 * starts fully set, and the setters change single values afterwards.
 */
package com.ixdetia.educationroom.data;

/**
 * 实体类： SDK 校验JSSDK所有的数据 组装实体类
 */
public class VerifySdkBean {

    private String userId;
    private String mediaId;
    /**
     * video：视频  audio: 音频
     */
    private String videoType;
    /**
     * true:打开视频、音频，继续校验 false:关闭视频、音频
     */
    private boolean isVideoEnable;
    /**
     * true: 继续校验mediaId socket true:继续校验用户信息
     */
    private boolean isSocketAgree;

    /**
     * Strings are stored as passed, null included; nothing checks videoType against the two values
     * named in its comment.
     */
    public VerifySdkBean(String userId, String mediaId, String videoType,
                         boolean isVideoEnable, boolean isSocketAgree) {
        this.userId = userId;
        this.mediaId = mediaId;
        this.videoType = videoType;
        this.isVideoEnable = isVideoEnable;
        this.isSocketAgree = isSocketAgree;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getMediaId() {
        return mediaId;
    }

    public void setMediaId(String mediaId) {
        this.mediaId = mediaId;
    }

    public String getVideoType() {
        return videoType;
    }

    public void setVideoType(String videoType) {
        this.videoType = videoType;
    }

    /**
     * The getter is named isVideoEnable after the field, while the setter drops the prefix and is
     * named setVideoEnable.
     */
    public boolean isVideoEnable() {
        return isVideoEnable;
    }

    public void setVideoEnable(boolean videoEnable) {
        isVideoEnable = videoEnable;
    }

    public boolean isSocketAgree() {
        return isSocketAgree;
    }

    public void setSocketAgree(boolean socketAgree) {
        isSocketAgree = socketAgree;
    }

    @Override
    public String toString() {
        return "VerifySdkBean{" +
                "userId='" + userId + '\'' +
                ", mediaId='" + mediaId + '\'' +
                ", videoType='" + videoType + '\'' +
                ", isVideoEnable=" + isVideoEnable +
                ", isSocketAgree=" + isSocketAgree +
                '}';
    }
}
