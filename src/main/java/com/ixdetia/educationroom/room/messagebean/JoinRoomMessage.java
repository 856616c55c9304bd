/*
 * Builds the join frame through setters alone, three levels deep: the outer frame holds the
 * chat-transfer part, and that part holds the router table. The join request itself goes into
 * sData as JSON text rather than as a nested object, so it must be serialized on its own first. No
 * class here has getters, so the frame is only built and sent.
 */
package com.ixdetia.educationroom.room.messagebean;

/**
 * The join frame (eType 17): {"eType":17,"mChatTransMsg":{"sData":"<join_req>","eBusinessType":1,
 * "mRouterTableMsg":{"nGroupID","nUserID","sAppID","eRouterType":2,"eUEType":1,"reConnect":0|1},"sSeqID"}}.
 */
public class JoinRoomMessage {
    /**
     * The field names match the frame's JSON keys exactly. Renaming one changes the key that is
     * sent, while renaming a setter does not.
     */
    private int eType;
    private MChatTransMsgBean mChatTransMsg;

    public void setEType(int eType) {
        this.eType = eType;
    }

    public void setMChatTransMsg(MChatTransMsgBean mChatTransMsg) {
        this.mChatTransMsg = mChatTransMsg;
    }

    public static class MChatTransMsgBean {
        /**
         * Holds the join request already turned into JSON text, so it goes out as an escaped
         * string inside the frame.
         */
        private String sData;
        private int eBusinessType;
        private MRouterTableMsgBean mRouterTableMsg;
        /**
         * This is the sequence id of the join frame itself. It is separate from any sSeqID inside
         * the request text.
         */
        private String sSeqID;

        public void setSData(String sData) {
            this.sData = sData;
        }

        public void setEBusinessType(int eBusinessType) {
            this.eBusinessType = eBusinessType;
        }

        public void setMRouterTableMsg(MRouterTableMsgBean mRouterTableMsg) {
            this.mRouterTableMsg = mRouterTableMsg;
        }

        public void setSSeqID(String sSeqID) {
            this.sSeqID = sSeqID;
        }

        public static class MRouterTableMsgBean {
            private String nGroupID;
            private String nUserID;
            private String sAppID;
            private int eRouterType;
            private int eUEType;
            /** 0 first join, 1 join again after a reconnect. */
            private int reConnect;

            public void setNGroupID(String nGroupID) {
                this.nGroupID = nGroupID;
            }

            public void setNUserID(String nUserID) {
                this.nUserID = nUserID;
            }

            public void setSAppID(String sAppID) {
                this.sAppID = sAppID;
            }

            public void setERouterType(int eRouterType) {
                this.eRouterType = eRouterType;
            }

            public void setEUEType(int eUEType) {
                this.eUEType = eUEType;
            }

            /**
             * Any value is stored unchecked. Pass 1 only when joining again after a reconnect,
             * otherwise 0.
             */
            public void setReConnect(int reConnect) {
                this.reConnect = reConnect;
            }
        }
    }
}
