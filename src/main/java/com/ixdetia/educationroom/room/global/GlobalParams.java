/*
 * A single process-wide store for session values: app and user ids, room and teacher details, the
 * safe key and timestamp, stream addresses, SDK host settings and screen size. Other classes read
 * it through getInstance(), for example the video tile and the raise-hand logic, which compare
 * user ids against getUID() and getTeacherId(). Most members are plain getters and setters with no
 * checks. Three hold logic: setUID also derives the sequence id, getAssitantId fills in a default,
 * and getGlobalParams bundles four values into a map.
 */
package com.ixdetia.educationroom.room.global;

import android.text.TextUtils;

import java.util.HashMap;

public class GlobalParams {

    private static String TAG_CLASS = GlobalParams.class.getSimpleName();

    public static final String KEY_SAFE_KEY = "safeKey";
    public static final String KEY_TIMESTAMP = "timeStamp";
    public static final String KEY_UID = "UID";
    public static final String CLASS_ID = "classId";


    private GlobalParams() {
    }

    /**
     * Holder class: the instance is created the first time getInstance() touches it, and JVM class
     * initialization makes that creation happen only once, even across threads.
     */
    private static class SingleTon {
        private static GlobalParams instance = new GlobalParams();
    }

    public static GlobalParams getInstance() {
        return GlobalParams.SingleTon.instance;
    }


    private String appId;

    private String UID;
    private String sSeqID;
    private String assitantId;

    private String roomId;
    private String nickName;
    private String avatar;

    private String teacherId;
    private String teacherName;

    /**
     * volatile makes a new key or timestamp written on one thread visible to readers on other
     * threads; the other fields have no such guarantee.
     */
    private volatile String safeKey;
    private volatile String timeStamp;

    private String pullRtmp;

    private String pushRtmp;


    /**
     * Starts at 7200 until setExpires_in replaces it.
     */
    private volatile long expires_in = 7200;

    /**
     * Starts at 3 until setSdkRole replaces it.
     */
    private int sdkRole = 3;

    private String iPLocationUrl;


    private String sdkHost; // sdk的初始化参数

    private int sdkPort;

    private String videoProfile;

    private long newCurrentTime;

    private int screenWidth;

    private int screenHeight;

    public void setAssitantId(String assitantId) {
        this.assitantId = assitantId;
    }

    /**
     * Builds a new map each call with the uid, safe key, timestamp and room id under the four key
     * constants; any value not yet set goes in as null.
     */
    public HashMap<String, String> getGlobalParams() {
        HashMap<String, String> params = new HashMap<>(4);
        params.put(GlobalParams.KEY_UID, getUID());
        params.put(GlobalParams.KEY_SAFE_KEY, getSafeKey());
        params.put(GlobalParams.KEY_TIMESTAMP, getTimeStamp());
        params.put(GlobalParams.CLASS_ID, roomId);
        return params;
    }

    public String getAssitantId() {
        // A null or empty id is replaced with "0" and stored, so later calls return "0" as well.
        if (TextUtils.isEmpty(assitantId)) {
            assitantId = "0";
        }
        return assitantId;
    }

    public String getTeacherName() {
        return teacherName;
    }

    public void setTeacherName(String teacherName) {
        this.teacherName = teacherName;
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

    public String getPullRtmp() {
        return pullRtmp;
    }

    public void setPullRtmp(String pullRtmp) {
        this.pullRtmp = pullRtmp;
    }

    public String getRoomId() {
        return roomId;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    public String getUID() {
        return UID;
    }

    public void setUID(String UID) {
        this.UID = UID;
        // The sequence id is always rebuilt from the uid, so "42" gives "android-42"; a value from
        // setsSeqID lasts only until the next setUID.
        sSeqID = "android-" +UID;
    }

    public String getsSeqID() {
        return sSeqID;
    }

    public void setsSeqID(String sSeqID) {
        this.sSeqID = sSeqID;
    }

    public String getTeacherId() {
        return teacherId;
    }

    public void setTeacherId(String teacherId) {
        this.teacherId = teacherId;
    }

    public String getSafeKey() {
        return safeKey;
    }

    public void setSafeKey(String safeKey) {
        this.safeKey = safeKey;
    }

    public String getTimeStamp() {
        return timeStamp;
    }

    public void setTimeStamp(String timeStamp) {
        this.timeStamp = timeStamp;
    }

    public void setExpires_in(long expires_in) {
        this.expires_in = expires_in;
    }

    public long getExpires_in() {
        return expires_in;
    }

    public int getSdkRole() {
        return sdkRole;
    }

    public void setSdkRole(int sdkRole) {
        this.sdkRole = sdkRole;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getiPLocationUrl() {
        return iPLocationUrl;
    }

    public void setiPLocationUrl(String iPLocationUrl) {
        this.iPLocationUrl = iPLocationUrl;
    }

    public String getSdkHost() {
        return sdkHost;
    }

    public void setSdkHost(String sdkHost) {
        this.sdkHost = sdkHost;
    }

    public int getSdkPort() {
        return sdkPort;
    }

    public void setSdkPort(int sdkPort) {
        this.sdkPort = sdkPort;
    }

    public void setPushRtmp(String pushRtmp) {
        this.pushRtmp = pushRtmp;
    }

    public String getPushRtmp() {
        return pushRtmp;
    }

    public String getVideoProfile() {
        return videoProfile;
    }

    public void setVideoProfile(String videoProfile) {
        this.videoProfile = videoProfile;
    }

    public long getNewCurrentTime() {
        return newCurrentTime;
    }

    public void setNewCurrentTime(long newCurrentTime) {
        this.newCurrentTime = newCurrentTime;
    }

    public int getScreenWidth() {
        return screenWidth;
    }

    public void setScreenWidth(int screenWidth) {
        this.screenWidth = screenWidth;
    }

    public int getScreenHeight() {
        return screenHeight;
    }

    public void setScreenHeight(int screenHeight) {
        this.screenHeight = screenHeight;
    }
}
