package com.ixdetia.educationroom.room.messagebean;

/**
 * Data of chat_req: {"content","type":"1" text | "2" picture URL,"userId","time"}; nickName and
 * avatar stand in when the room does not know the sender.
 */
public class ChatMessageBean {
    private String content;
    /**
     * "1" or "2" as text; compare as strings.
     */
    private String type;
    private String userId;
    /**
     * time can be set but not read back here.
     */
    private long time;
    /**
     * nickName and avatar only have getters, so they come solely from parsed JSON.
     */
    private String nickName;
    private String avatar;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public String getNickName() {
        return nickName;
    }

    public String getAvatar() {
        return avatar;
    }
}
