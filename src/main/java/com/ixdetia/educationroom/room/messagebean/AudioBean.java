/*
 * The fields are set once, in the constructor, and have no getters, so the object exists only to
 * be serialized as the message data.
 */
package com.ixdetia.educationroom.room.messagebean;

/**
 * Data of control_mic_req: {"userId","micClosed"}.
 */
public class AudioBean {
    private String userId;
    private boolean micClosed;

    public AudioBean(String userId, boolean micClosed) {
        this.userId = userId;
        this.micClosed = micClosed;
    }
}
