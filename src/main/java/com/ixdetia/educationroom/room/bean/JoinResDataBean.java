/*
 * Holds the reply to a room join request as a small tree of plain beans: a message type string, an
 * ErrorInfoBean with a numeric code and text, and a DataBean with the room's state. That state
 * covers the mode, screen ratio, class and chat flags, selector fields, stream identifiers, a user
 * count and two user lists. Every class has only fields, getters, setters and toString, with no
 * checks or logic, so any validation is left to whoever fills in or reads these objects.
 */
package com.ixdetia.educationroom.room.bean;

import com.ixdetia.educationroom.room.messagebean.UserInfo;

import java.util.List;

public class JoinResDataBean {

    /**
     * Stored exactly as set; nothing in this class compares it against known message types.
     */
    private String messageType;
    /**
     * Stays null until setError_info is called; the getter and setter keep the underscore of the
     * field name rather than camel case.
     */
    private ErrorInfoBean error_info;
    /**
     * Null until setData is called, so callers must null-check before reading room state from it.
     */
    private DataBean data;


    public String getMessageType() {
        return messageType;
    }

    public void setMessageType(String messageType) {
        this.messageType = messageType;
    }

    public ErrorInfoBean getError_info() {
        return error_info;
    }

    public void setError_info(ErrorInfoBean error_info) {
        this.error_info = error_info;
    }

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    @Override
    public String toString() {
        // Nested beans print through their own toString, and any null field appears as the text
        // "null" because of string concatenation.
        return "JoinResDataBean{" +
                "messageType='" + messageType + '\'' +
                ", error_info=" + error_info +
                ", data=" + data +
                '}';
    }

    /**
     * Declared static so it can be created without an enclosing JoinResDataBean instance.
     */
    public static class ErrorInfoBean {
        /**
         * errno : 401
         * error : msg
         */

        private int errno;
        /**
         * The errno int defaults to 0 when never set, so a reader cannot tell an unset code from a
         * code of 0.
         */
        private String error;

        public int getErrno() {
            return errno;
        }

        public void setErrno(int errno) {
            this.errno = errno;
        }

        public String getError() {
            return error;
        }

        public void setError(String error) {
            this.error = error;
        }

        @Override
        public String toString() {
            return "ErrorInfoBean{" +
                    "errno=" + errno +
                    ", error='" + error + '\'' +
                    '}';
        }
    }

    /**
     * Room state as a flat set of fields; the two lists are held by reference, so changes made
     * through getUsers or getConnectedUsers show up in this bean.
     */
    public static class DataBean {

        private String mode;
        private String screenRatio;
        /**
         * Both booleans default to false when their setters are never called.
         */
        private boolean classOn;
        private boolean chatAllBanned;
        private String enlargedUserId;
        //老师配置单选/多选题、自由上麦等模式时, 选项字段, 答案字段
        private String selectorState;
        private String selectorOptions;
        private String selectorCorrect;


        /**
         * Kept as a plain string next to the selector fields; no code here links it to either user
         * list.
         */
        private String selectorUserId;
        private String videoPull;
        /**
         * Stored separately from the users list, and nothing here keeps it equal to users.size();
         * it defaults to 0.
         */
        private int userNum;
        /**
         * 连麦用户的列表信息
         */
        private List<UserInfo> connectedUsers;
        /**
         * Null until set; the setter stores the caller's list itself rather than a copy.
         */
        private List<UserInfo> users;
        /**
         * Both stream fields are plain strings, not the StreamCameraBean and StreamMediaBean types
         * declared below.
         */
        private String streamCamera;
        private String streamMedia;



        public String getMode() {
            return mode;
        }

        public void setMode(String mode) {
            this.mode = mode;
        }

        public String getScreenRatio() {
            return screenRatio;
        }

        public void setScreenRatio(String screenRatio) {
            this.screenRatio = screenRatio;
        }

        public boolean isClassOn() {
            return classOn;
        }

        public void setClassOn(boolean classOn) {
            this.classOn = classOn;
        }

        public boolean isChatAllBanned() {
            return chatAllBanned;
        }

        public void setChatAllBanned(boolean chatAllBanned) {
            this.chatAllBanned = chatAllBanned;
        }

        public String getEnlargedUserId() {
            return enlargedUserId;
        }

        public void setEnlargedUserId(String enlargedUserId) {
            this.enlargedUserId = enlargedUserId;
        }

        public String getSelectorState() {
            return selectorState;
        }

        public void setSelectorState(String selectorState) {
            this.selectorState = selectorState;
        }

        public String getSelectorOptions() {
            return selectorOptions;
        }

        public void setSelectorOptions(String selectorOptions) {
            this.selectorOptions = selectorOptions;
        }

        public String getSelectorCorrect() {
            return selectorCorrect;
        }

        public void setSelectorCorrect(String selectorCorrect) {
            this.selectorCorrect = selectorCorrect;
        }

        public String getSelectorUserId() {
            return selectorUserId;
        }

        public void setSelectorUserId(String selectorUserId) {
            this.selectorUserId = selectorUserId;
        }

        public String getVideoPull() {
            return videoPull;
        }

        public void setVideoPull(String videoPull) {
            this.videoPull = videoPull;
        }

        public int getUserNum() {
            return userNum;
        }

        public void setUserNum(int userNum) {
            this.userNum = userNum;
        }

        public List<UserInfo> getConnectedUsers() {
            return connectedUsers;
        }

        public void setConnectedUsers(List<UserInfo> connectedUsers) {
            this.connectedUsers = connectedUsers;
        }

        public List<UserInfo> getUsers() {
            return users;
        }

        public void setUsers(List<UserInfo> users) {
            this.users = users;
        }

        public String getStreamCamera() {
            return streamCamera;
        }

        public void setStreamCamera(String streamCamera) {
            this.streamCamera = streamCamera;
        }

        public String getStreamMedia() {
            return streamMedia;
        }

        public void setStreamMedia(String streamMedia) {
            this.streamMedia = streamMedia;
        }

        @Override
        public String toString() {
            return "DataBean{" +
                    "mode='" + mode + '\'' +
                    ", screenRatio='" + screenRatio + '\'' +
                    ", classOn=" + classOn +
                    ", chatAllBanned=" + chatAllBanned +
                    ", enlargedUserId='" + enlargedUserId + '\'' +
                    ", selectorState='" + selectorState + '\'' +
                    ", selectorOptions='" + selectorOptions + '\'' +
                    ", selectorCorrect='" + selectorCorrect + '\'' +
                    ", selectorUserId='" + selectorUserId + '\'' +
                    ", videoPull='" + videoPull + '\'' +
                    ", userNum=" + userNum +
                    ", connectedUsers=" + connectedUsers +
                    ", users=" + users +
                    ", streamCamera=" + streamCamera +
                    ", streamMedia=" + streamMedia +
                    '}';
        }
    }

    /**
     * Pairs a media id with a user id as two strings, with no checks on either.
     */
    public static class StreamCameraBean {

        private String mediaId;
        private String userId;

        public String getMediaId() {
            return mediaId;
        }

        public void setMediaId(String mediaId) {
            this.mediaId = mediaId;
        }

        public String getUserId() {
            return userId;
        }

        public void setUserId(String userId) {
            this.userId = userId;
        }

        @Override
        public String toString() {
            return "StreamCameraBean{" +
                    "mediaId='" + mediaId + '\'' +
                    ", userId='" + userId + '\'' +
                    '}';
        }
    }

    /**
     * Same pair as StreamCameraBean plus a type string; all three fields are null until set.
     */
    public static class StreamMediaBean {

        private String mediaId;
        private String userId;
        private String type;

        public String getMediaId() {
            return mediaId;
        }

        public void setMediaId(String mediaId) {
            this.mediaId = mediaId;
        }

        public String getUserId() {
            return userId;
        }

        public void setUserId(String userId) {
            this.userId = userId;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        @Override
        public String toString() {
            return "StreamMediaBean{" +
                    "mediaId='" + mediaId + '\'' +
                    ", userId='" + userId + '\'' +
                    ", type='" + type + '\'' +
                    '}';
        }
    }
}
