package com.ixdetia.educationroom.room.messagebean;

/**
 * Routing part of a room socket frame. sData holds the inner message ({@link BaseData}) as a JSON
 * string; an empty nDstUserID goes to the whole room but the sender, else to the comma-separated ids.
 */
public class ChatTransMsg {
    /**
     * The field names are the JSON keys. Setters such as seteChatDataType keep the lowercase
     * prefix of the field.
     */
    private int eChatDataType;
    private String nSrcUserID;
    /**
     * An empty string, not one id, addresses the whole room except the sender.
     */
    private String nDstUserID;
    private String nGroupID;
    private String sAppID;
    private String sSeqID;
    /**
     * This is JSON inside a string, so the inner message is encoded first and then escaped again
     * within the frame.
     */
    private String sData;

    public void seteChatDataType(int eChatDataType) {
        this.eChatDataType = eChatDataType;
    }

    public void setnSrcUserID(String nSrcUserID) {
        this.nSrcUserID = nSrcUserID;
    }

    public void setnDstUserID(String nDstUserID) {
        this.nDstUserID = nDstUserID;
    }

    public void setnGroupID(String nGroupID) {
        this.nGroupID = nGroupID;
    }

    public void setsAppID(String sAppID) {
        this.sAppID = sAppID;
    }

    public String getsSeqID() {
        return sSeqID;
    }

    public void setsSeqID(String sSeqID) {
        this.sSeqID = sSeqID;
    }

    public String getsData() {
        return sData;
    }

    public void setsData(String sData) {
        this.sData = sData;
    }
}
