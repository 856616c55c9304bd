/*
 * Join request model that callers fill through setters; with a default Gson each field name
 * becomes its key, giving the nested object the class comment shows. There are no getters, so its
 * values are only read back through the JSON.
 */
package com.ixdetia.educationroom.room.bean;

/**
 * The join message (sData of the join frame): {"messageType":"join_req","data":{"roomInfo":{"type",
 * "roomCapacity"},"userInfo":{"avatar","camClosed","chatBanned","id","micClosed","nickName","role",
 * "sCustom","terminalType","state","trophyCount","whiteBoardAccess"}}}.
 */
public class JoinRoomData {
    private String messageType;
    /**
     * A default Gson leaves out null fields, so any object part left unset is missing from the
     * JSON rather than null.
     */
    private DataBean data;

    public void setMessageType(String messageType) {
        this.messageType = messageType;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {
        private RoomInfoBean roomInfo;
        private UserInfoBean userInfo;

        public void setRoomInfo(RoomInfoBean roomInfo) {
            this.roomInfo = roomInfo;
        }

        public void setUserInfo(UserInfoBean userInfo) {
            this.userInfo = userInfo;
        }

        public static class RoomInfoBean {
            /** The course type. */
            private String type;
            /**
             * A string, so the capacity goes into the JSON quoted.
             */
            private String roomCapacity;

            public void setType(String type) {
                this.type = type;
            }

            public void setRoomCapacity(String roomCapacity) {
                this.roomCapacity = roomCapacity;
            }
        }

        public static class UserInfoBean {
            private String avatar;
            /**
             * The booleans and trophyCount are primitives, so unset ones still appear as false or
             * 0 instead of being left out.
             */
            private boolean camClosed;
            private boolean chatBanned;
            /**
             * A string id, so it is sent quoted.
             */
            private String id;
            private boolean micClosed;
            private String nickName;
            /**
             * A string code; RightTeacher2Adapter treats "1" as teacher.
             */
            private String role;
            /**
             * The key is sCustom, from the field name; the setter's spelling setsCustom doesn't
             * matter to Gson, which reads fields.
             */
            private String sCustom;
            private String terminalType;
            private String state;
            private int trophyCount;
            private boolean whiteBoardAccess;

            public void setAvatar(String avatar) {
                this.avatar = avatar;
            }

            public void setCamClosed(boolean camClosed) {
                this.camClosed = camClosed;
            }

            public void setChatBanned(boolean chatBanned) {
                this.chatBanned = chatBanned;
            }

            public void setId(String id) {
                this.id = id;
            }

            public void setMicClosed(boolean micClosed) {
                this.micClosed = micClosed;
            }

            public void setNickName(String nickName) {
                this.nickName = nickName;
            }

            public void setRole(String role) {
                this.role = role;
            }

            public void setsCustom(String sCustom) {
                this.sCustom = sCustom;
            }

            public void setTerminalType(String terminalType) {
                this.terminalType = terminalType;
            }

            public void setState(String state) {
                this.state = state;
            }

            public void setTrophyCount(int trophyCount) {
                this.trophyCount = trophyCount;
            }

            public void setWhiteBoardAccess(boolean whiteBoardAccess) {
                this.whiteBoardAccess = whiteBoardAccess;
            }
        }
    }
}
