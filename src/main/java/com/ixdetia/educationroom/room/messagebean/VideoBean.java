/*
 * The camera counterpart of AudioBean. It is set once in the constructor, has no getters, and is
 * serialized as the message data.
 */
package com.ixdetia.educationroom.room.messagebean;

/**
 * Data of control_cam_req: {"userId","camClosed"}.
 */
public class VideoBean {
    private String userId;
    private boolean camClosed;

    public VideoBean(String userId, boolean camClosed) {
        this.userId = userId;
        this.camClosed = camClosed;
    }
}
