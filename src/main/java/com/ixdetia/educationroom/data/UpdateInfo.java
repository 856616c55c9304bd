/*
 * Carries a key together with a timestamp and a lifetime in seconds; it implements neither
 * Serializable nor Parcelable, so Java serialization cannot write it.
 */
package com.ixdetia.educationroom.data;

public class UpdateInfo {
    /**
     * 第二次校验密钥
     */
    private String safeKey;
    /**
     * Its unit is not fixed here, and the class does no expiry arithmetic; callers combine it with
     * expires_in themselves.
     */
    private long timeStamp;
    /**
     * 有效时间 s
     */
    private int expires_in ;

    public String getSafeKey() {
        return safeKey;
    }

    public void setSafeKey(String safeKey) {
        this.safeKey = safeKey;
    }

    public long getTimeStamp() {
        return timeStamp;
    }

    public void setTimeStamp(long timeStamp) {
        this.timeStamp = timeStamp;
    }

    public int getExpires_in() {
        return expires_in;
    }

    public void setExpires_in(int expires_in) {
        this.expires_in = expires_in;
    }

    @Override
    public String toString() {
        return "UpdateInfo{" +
                "safeKey='" + safeKey + '\'' +
                ", timeStamp=" + timeStamp +
                ", expires_in=" + expires_in +
                '}';
    }
}
