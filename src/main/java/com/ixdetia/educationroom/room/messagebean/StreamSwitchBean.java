/*
 * Has both a constructor and getters, so it can be built to send and also read back after parsing.
 * type chooses which stream the message opens or closes.
 */
package com.ixdetia.educationroom.room.messagebean;

/**
 * Data of stream_open_req / stream_close_req: {"userId","mediaId","type":"camera"|"mediaVideo"|"mediaAudio"}.
 */
public class StreamSwitchBean {
    private String userId;
    private String mediaId;
    private String type;

    public StreamSwitchBean(String userId, String mediaId, String type) {
        this.userId = userId;
        this.mediaId = mediaId;
        this.type = type;
    }

    public String getUserId() {
        return userId;
    }

    public String getMediaId() {
        return mediaId;
    }

    public String getType() {
        return type;
    }
}
