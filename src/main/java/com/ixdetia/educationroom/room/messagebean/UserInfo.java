/*
 * Holds one room member, filled either by parsing or by the constructor that takes id, nickname
 * and avatar. equals and hashCode use only the id. So a set or map keyed on members keeps a single
 * entry per id, even as that member's mic, camera, state or role change.
 */
package com.ixdetia.educationroom.room.messagebean;

/**
 * A room member as the room socket and the user-info API send it. Two members are the same
 * member when their ids are equal.
 */
public class UserInfo {
    private String id;
    private String nickName;
    private String avatar;
    /** "1" teacher, "2" assistant, "3" student. */
    private String role;
    /** "normal", or "connected" while on the mic. */
    private String state = "normal";
    private String mediaId;
    private int trophyCount;
    /**
     * All four flags start false until set: mic and camera open, no whiteboard access, chat
     * allowed.
     */
    private boolean micClosed;
    private boolean camClosed;
    private boolean whiteBoardAccess;
    private boolean chatBanned;

    public UserInfo() {
    }

    /**
     * Sets only the three given fields. role and mediaId stay null and the flags stay false, so a
     * caller that needs them must set them.
     */
    public UserInfo(String id, String nickName, String avatar) {
        this.id = id;
        this.nickName = nickName;
        this.avatar = avatar;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getRole() {
        return role;
    }

    public void setRole(String role) {
        this.role = role;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getMediaId() {
        return mediaId;
    }

    public void setMediaId(String mediaId) {
        this.mediaId = mediaId;
    }

    public int getTrophyCount() {
        return trophyCount;
    }

    public void setTrophyCount(int trophyCount) {
        this.trophyCount = trophyCount;
    }

    public boolean isMicClosed() {
        return micClosed;
    }

    public void setMicClosed(boolean micClosed) {
        this.micClosed = micClosed;
    }

    public boolean isCamClosed() {
        return camClosed;
    }

    public void setCamClosed(boolean camClosed) {
        this.camClosed = camClosed;
    }

    public boolean isWhiteBoardAccess() {
        return whiteBoardAccess;
    }

    public void setWhiteBoardAccess(boolean whiteBoardAccess) {
        this.whiteBoardAccess = whiteBoardAccess;
    }

    public boolean isChatBanned() {
        return chatBanned;
    }

    public void setChatBanned(boolean chatBanned) {
        this.chatBanned = chatBanned;
    }

    @Override
    public boolean equals(Object o) {
        // Compares ids only. For example, two members with id "42" but different nicknames are
        // equal. The result is false whenever this member's id is null.
        return o instanceof UserInfo && id != null && id.equals(((UserInfo) o).id);
    }

    @Override
    public int hashCode() {
        // Built from the id alone, so it agrees with equals, and it is 0 when the id is null.
        return id == null ? 0 : id.hashCode();
    }

    @Override
    public String toString() {
        // Leaves out avatar and trophyCount.
        return "UserInfo{" +
                "id='" + id + '\'' +
                ", nickName='" + nickName + '\'' +
                ", role='" + role + '\'' +
                ", state='" + state + '\'' +
                ", mediaId='" + mediaId + '\'' +
                ", micClosed=" + micClosed +
                ", camClosed=" + camClosed +
                ", whiteBoardAccess=" + whiteBoardAccess +
                ", chatBanned=" + chatBanned +
                '}';
    }
}
