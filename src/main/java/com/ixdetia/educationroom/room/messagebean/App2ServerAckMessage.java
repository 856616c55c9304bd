package com.ixdetia.educationroom.room.messagebean;

/**
 * The app's ack of a server message, sent bare (no envelope):
 * {"messageType":"app_2_server_ack","sSeqID","nGroupID","nUserID","ackType"}. sSeqID is the acked
 * message's; ackType is its message type.
 */
public class App2ServerAckMessage {
    /**
     * The type is fixed. There are no setters, so every field is set once in the constructor.
     */
    private String messageType = "app_2_server_ack";
    private String sSeqID;
    private String nGroupID;
    private String nUserID;
    private String ackType;

    public App2ServerAckMessage(String sSeqID, String classId, String userId, String ackType) {
        this.sSeqID = sSeqID;
        // classId becomes nGroupID and userId becomes nUserID, the same key names ChatTransMsg
        // uses.
        this.nGroupID = classId;
        this.nUserID = userId;
        this.ackType = ackType;
    }
}
