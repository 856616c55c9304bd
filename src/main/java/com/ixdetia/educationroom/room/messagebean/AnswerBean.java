/*
 * Write-only bean that is serialized as the quiz answer. It has setters and no getters, so code
 * builds and sends it but reads nothing back from it.
 */
package com.ixdetia.educationroom.room.messagebean;

/**
 * A quiz answer: {"messageType":"reply_selector_req","data":{"reply":"AC"}}.
 */
public class AnswerBean {
    private String messageType;
    private DataBean data;

    public void setMessageType(String messageType) {
        this.messageType = messageType;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {
        private String reply;

        /**
         * All chosen options go in one string, e.g. "AC" for two picks.
         */
        public void setReply(String reply) {
            this.reply = reply;
        }
    }
}
