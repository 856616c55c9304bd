package com.ixdetia.educationroom.room.messagebean;

/**
 * Envelope of every room socket frame but the join: {"chatTransMsg":{...},"msgScore":0}. The server
 * sends its frames in the same envelope.
 */
public class BaseMessage {
    /**
     * chatTransMsg carries the routing and the inner message. msgScore has no getter, so it is
     * only written.
     */
    private ChatTransMsg chatTransMsg;
    /** 65 for chat, 95 for stream open and close, 0 otherwise. */
    private int msgScore;

    public ChatTransMsg getChatTransMsg() {
        return chatTransMsg;
    }

    public void setChatTransMsg(ChatTransMsg chatTransMsg) {
        this.chatTransMsg = chatTransMsg;
    }

    public void setMsgScore(int msgScore) {
        this.msgScore = msgScore;
    }
}
