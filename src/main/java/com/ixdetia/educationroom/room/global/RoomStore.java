/*
 * Process-wide singleton holding room state: the ordinary user list, the connected user list, a
 * hand-kept head count, the teacher and assistant entries, a few network strings, and a map of
 * per-stream verification records keyed by "userId_mediaId". addUserToConnectList and
 * removeConnectUserToUserList move users between the two lists and set each user's state string to
 * "connected" or "normal". Each verification record holds a socket flag and an SDK flag.
 * removeSocketVerify and removeSdkVerify clear one flag and drop the record only when the other
 * flag is also off. mUserNum changes only through explicit increments, decrements and
 * addRoomUsers, never by recounting the lists.
 */
package com.ixdetia.educationroom.room.global;

import android.text.TextUtils;

import com.ixdetia.educationroom.data.VerifySdkBean;
import com.ixdetia.educationroom.room.messagebean.UserInfo;
import com.ixdetia.educationroom.util.LogAarUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public class RoomStore {

    private static final String TAG = "RoomStore";

    private String networkDelay ;
    private String packetLossRate ;
    private String screensHotUrl ;

    /**
     * Holder idiom: the instance is built the first time getInstance touches SingleTon, and JVM
     * class initialisation makes that creation happen once.
     */
    private static class SingleTon {
        private static RoomStore instance = new RoomStore();
    }
    private UserInfo mTeacherUserInfo;
    private UserInfo assistantUserInfo;
    //房间用户列表
    private List<UserInfo> roomUserList = Collections.synchronizedList(new LinkedList<>());
    /**
     * Users currently connected. addConnectedUser puts the teacher at index 0 when the teacher id
     * is known.
     */
    private List<UserInfo> connectedUserList = Collections.synchronizedList(new LinkedList<>());

    /**
     * Verification records keyed by getVerifyKey. isSocketAgree is the socket-side flag and
     * isVideoEnable is the SDK-side flag.
     */
    private Map<String, VerifySdkBean> verifySdkMap=Collections.synchronizedMap(new HashMap<>());

    /**
     * For example, user 42 with media m1 gives "42_m1". The removal methods match keys by the
     * "userId_" prefix, so "4_" does not match "42_m1".
     */
    private String getVerifyKey(String userId,String mediaId){//为了防止相同的userId对应多流
        return String.format("%s_%s",userId,mediaId);
    }

    public VerifySdkBean getVerifySdkBean(String userId,String mediaId){//媒体服务
        return verifySdkMap.get(getVerifyKey(userId,mediaId));
    }

    /**
     * 往socket 校验列表添加流
     */
    public void addVerifyToMap(VerifySdkBean sdkBean) {

        // An existing record for the same user and media is replaced outright, so both of its
        // flags are lost.
        String verifyKey = getVerifyKey(sdkBean.getUserId(),sdkBean.getMediaId());
        verifySdkMap.put(verifyKey, sdkBean);

    }

    public void clearVerifySdkMap() {
        verifySdkMap.clear();
    }

    /**
     * 如果sdk校验结果比socket的校验结果晚进入视图,添加socket校验结果
     */
    public void addSocketVerify(String userId, String mediaId, String videoType, boolean socketAgree) {
        // If the SDK side created the record first, the socket flag and video type are updated in
        // place. Otherwise a new record starts with the SDK flag false.
        String verifyKey = getVerifyKey(userId, mediaId);
        if (verifySdkMap.containsKey(verifyKey)) {
            verifySdkMap.get(verifyKey).setSocketAgree(socketAgree);
            verifySdkMap.get(verifyKey).setVideoType(videoType);
        } else {
            verifySdkMap.put(verifyKey,  new VerifySdkBean(userId, mediaId, videoType, false, socketAgree));
        }
    }

    /**
     * 结束校验
     * @param userId 用户id
     * @param mediaId 媒体id
     */
    public void removeVerify(String userId,String mediaId) {
        if (verifySdkMap.isEmpty())
            return;
        String verifyKey = getVerifyKey(userId, mediaId);
        verifySdkMap.remove(verifyKey);
    }

    /**
     * 在用户下播,上麦确认时,如果sdk校验结果比socket的校验结果早进入视图,则直接移除socket校验结果
     * @param userId 用户userId
     */
    public void removeSocketVerify(String userId){
        if (verifySdkMap.isEmpty())
            return;
        if (TextUtils.isEmpty(userId))
            return;
        // Keys are collected first and removed in a second pass, because removing inside the
        // keySet loop would throw ConcurrentModificationException.
        ArrayList<String>allKeys=new ArrayList<>(verifySdkMap.size());
        for (String verifyKey:verifySdkMap.keySet()){
            if (verifyKey.startsWith(userId + "_")){
                Objects.requireNonNull(verifySdkMap.get(verifyKey)).setSocketAgree(false);
                allKeys.add(verifyKey);
            }
        }
        if (allKeys.size()>0){
            for (String verifyKey:allKeys){
                VerifySdkBean verifySdkBean = verifySdkMap.get(verifyKey);
                // A record survives only while the SDK still reports video. For example, "42_m1"
                // with videoEnable true stays, with its socket flag now false.
                if (verifySdkBean != null && !verifySdkBean.isVideoEnable()) {
                    verifySdkMap.remove(verifyKey);
                }
            }
        }
    }

    /**
     * 添加正在播放视频的sdk校验流,同一个用户应该是摄像头不能推两路流,屏幕分享只能推一路流
     */
    public void addSdkVerify(String userId, String mediaId, boolean isStart) {
        String verifyKey = getVerifyKey(userId, mediaId);
        if (verifySdkMap.containsKey(verifyKey)) {
            VerifySdkBean verifySdkBean = verifySdkMap.get(verifyKey);
            verifySdkBean.setMediaId(mediaId);
            verifySdkBean.setVideoEnable(isStart);
        } else {
            // A record created from the SDK side has an empty video type and a false socket flag
            // until addSocketVerify fills them in.
            verifySdkMap.put(verifyKey, new VerifySdkBean(userId, mediaId, "", isStart, false));
        }
    }

    /**
     * 同一个user更换mediaId,就需要删除之字节的一个媒体流
     * @param userId 用户id
     * @return true 删除了一个流
     */
    public boolean deleteSameTypeStream(String userId,String streamType) {
        // Matching uses the stored userId and videoType fields, not the key, and removes every
        // matching record. The method returns true when at least one record was removed.
        boolean isFind = false;
        if (verifySdkMap.size() > 0){
            ArrayList<String> allKeys = new ArrayList<>(verifySdkMap.size());
            for (String verifyKey : verifySdkMap.keySet()) {
                VerifySdkBean verifySdkBean = verifySdkMap.get(verifyKey);
                // Records from addSdkVerify keep videoType "" until the socket side sets it, so
                // they match only an empty streamType.
                if (verifySdkBean.getUserId().equals(userId) && verifySdkBean.getVideoType().equals(streamType)) {
                    allKeys.add(verifyKey);
                }
            }
            if (allKeys.size() > 0) {
                for (String verifyKey : allKeys) {
                    verifySdkMap.remove(verifyKey);
                }
                isFind = true;
            }
        }
        return isFind;
    }

    /**
     * Mirror of removeSocketVerify: clears the SDK flag on all of the user's keys, matched by
     * "userId_" prefix, and drops an entry only if the socket flag is also off.
     */
    public void removeSdkVerify(String userId) {
        if (verifySdkMap.isEmpty())
            return;
        if (TextUtils.isEmpty(userId))
            return;
        ArrayList<String>allKeys=new ArrayList<>(verifySdkMap.size());
        for (String verifyKey:verifySdkMap.keySet()){
            if (verifyKey.startsWith(userId + "_")){
                // Keys are gathered and flags cleared in one pass, and removal runs afterwards for
                // the same ConcurrentModificationException reason as in removeSocketVerify.
                Objects.requireNonNull(verifySdkMap.get(verifyKey)).setVideoEnable(false);
                allKeys.add(verifyKey);
            }
        }
        if (allKeys.size()>0){
            for (String verifyKey:allKeys){
                VerifySdkBean verifySdkBean = verifySdkMap.get(verifyKey);
                if (verifySdkBean!=null && !verifySdkBean.isSocketAgree()){
                    verifySdkMap.remove(verifyKey);
                }
            }
        }
    }

    /**
     * The assistant is counted only on the first set. Replacing an existing assistant, or setting
     * null when none is present, still follows this rule.
     */
    public void setAssistantUserInfo(UserInfo assistantUserInfo) {
        if (this.assistantUserInfo == null) {
            mUserNum++;
        }
        this.assistantUserInfo = assistantUserInfo;

    }

    public UserInfo getAssistantUserInfo() {
        return assistantUserInfo;
    }

    private RoomStore() {
    }

    public static RoomStore getInstance() {
        return SingleTon.instance;
    }

    /**
     * Head count changed by the add and remove methods and overwritten by addRoomUsers. It is
     * never recomputed from the list sizes.
     */
    private int mUserNum;
    private static final String URL_HEAD = "https://avatars.example/avatar";

    /**
     * 添加用户id到roomUserList中
     *
     * @param userInfo 用户信息中带有用户id
     */
    public void addRoomUser(UserInfo userInfo) {
        //        先判断roomUserList中是否存在,该值为整个房间的用户列表
        if (findUserById(userInfo.getId()) == null) {
            //            如果不存在
            if (GlobalParams.getInstance().getTeacherId().equals(userInfo.getId())) {
                //                如果是老师,添加到集合首位
                roomUserList.add(0, userInfo);
            } else {
                // Non-teachers are appended, so they keep their join order behind a teacher at
                // index 0.
                roomUserList.add(userInfo);
            }
            // The count rises only when the id was not already in roomUserList, so a duplicate
            // join is not counted twice.
            mUserNum++;
        }
    }

    /**
     * 往房间里添加用户
     *
     * @param uesrInfoList 房间用户列表
     * @param userNum      房间用户人数
     */
    public void addRoomUsers(List<UserInfo> uesrInfoList, int userNum) {
        //为装填用户信息的队列赋值
        this.roomUserList = uesrInfoList;
        // The caller's list object becomes roomUserList directly. The count comes from the caller,
        // not from the list size.
        this.mUserNum = userNum;
    }

    public void removeRoomUser(String userId) {
        // The count drops only when the id was found, so removing an unknown id leaves mUserNum
        // unchanged.
        UserInfo userInfo = findUserById(userId);
        if (userInfo != null) {
            //            如果userId存在在该值中,则从集合中移除
            roomUserList.remove(userInfo);
            mUserNum--;
        }
    }

    /**
     * Re-adding an existing id moves it rather than duplicating it. If the teacher id is unknown,
     * the user is added at the end.
     */
    public void addConnectedUser(UserInfo userInfo) {

        if (connectedUserList == null || userInfo == null) {
            return;
        }

        if (connectedUserList.size() == 0) {
            connectedUserList.add(userInfo);
            return;
        }

        // Any entry with the same id is removed first, so the insert below places the user fresh.
        int userIndex = -1;

        for (int i = 0; i < connectedUserList.size(); i++) {
            if (userInfo.getId().equals(connectedUserList.get(i).getId())) {
                userIndex = i;
                break;
            }
        }

        if (userIndex != -1) {
            connectedUserList.remove(userIndex);
        }

        String teacherId = GlobalParams.getInstance().getTeacherId();
        if (TextUtils.isEmpty(teacherId)) {
            connectedUserList.add(userInfo);
            return;
        }

        // With teacher T, list [A, B] becomes [T, A, B] when T is added, and [T, A, B, C] when C
        // is added next.
        if (userInfo.getId().equals(teacherId)) {
            connectedUserList.add(0, userInfo);
            return;
        }

        connectedUserList.add(userInfo);
    }

    public boolean removeConnectedUser(String userId) {

        boolean isFind = false;
        if (connectedUserList != null && connectedUserList.size() > 0) {
            int userIndex = -1;
            for (int i = 0; i < connectedUserList.size(); i++) {
                // Only the first entry with this id is removed. The return value tells the caller
                // whether one was found.
                if (connectedUserList.get(i).getId().equals(userId)) {
                    userIndex = i;
                    break;
                }
            }

            if (userIndex != -1) {
                connectedUserList.remove(userIndex);
                isFind = true;
            }

        }

        return isFind;
    }

    public void removeAllRoomUsers() {
        roomUserList.clear();
    }

    public void removeAllConnectedUsers() {
        connectedUserList.clear();
        // Any user still in roomUserList with state "connected" is reset to "normal". getState()
        // must not be null.
        for (UserInfo userInfo : roomUserList) {
            if (userInfo.getState().equals("connected")) {
                userInfo.setState("normal");
            }
        }
    }

    /**
     * 根据userId,取出房间用户信息
     *
     * @param userId 根据userId查找用户信息
     * @return 用户信息,不存在为null
     */
    public UserInfo findUserById(String userId) {
        // Only roomUserList is searched, so a user moved to the connected list by
        // addUserToConnectList is not found here.
        if (TextUtils.isEmpty(userId))
            return null;
        //        循环遍历房间用户列表,如果用户已经存在返回用户信息,不存在为null
        for (int i = 0; i < roomUserList.size(); i++) {
            UserInfo userInfo = roomUserList.get(i);
            if (userId.equals(userInfo.getId())) {
                return userInfo;
            }
        }
        return null;
    }

    public boolean findTeacherById(String userId) {
        boolean isTeacher = false;
        // Returns true when userId appears in either list. It never compares against the teacher
        // id, and the scan continues after a match.
        if (userId != null) {
            for (int i = 0; i < roomUserList.size(); i++) {
                if (userId.equals(roomUserList.get(i).getId())) {
                    isTeacher = true;
                }
            }
            for (int i = 0; i < connectedUserList.size(); i++) {
                if (userId.equals(connectedUserList.get(i).getId())) {
                    isTeacher = true;
                }
            }
        }
        return isTeacher;
    }

    public UserInfo findConnectedUserById(String userId) {
        // userId must not be null, since equals is called on it. Only connectedUserList is
        // searched.
        for (int i = 0; i < connectedUserList.size(); i++) {
            UserInfo userInfo = connectedUserList.get(i);
            if (userId.equals(userInfo.getId())) {
                return userInfo;
            }
        }
        return null;
    }

    /**
     * 对用户的奖杯进行修改
     *
     * @param userId   用户userId
     * @param cupCount 取出来的奖杯数量
     */
    public void setCupNumUserId(String userId, int cupCount) {
        // Every roomUserList entry with this id gets the new count. Connected users are not
        // updated.
        if (!TextUtils.isEmpty(userId)) {
            for (int i = 0; i < roomUserList.size(); i++) {
                if (roomUserList.get(i).getId().equals(userId)) {
                    roomUserList.get(i).setTrophyCount(cupCount);
                }
            }
        }
    }

    /**
     * 上麦
     *
     * @param userId 根据userId，找到需要上麦的用户信息，从该值中移除，在添加到上麦的用户信息
     */
    public void addUserToConnectList(String userId) {
        // The user object moves from roomUserList to connectedUserList. mUserNum is not touched.
        UserInfo userInfo = findUserById(userId);
        if (userInfo != null) {
            //            改变用户的状态为上麦，并从集合中移除
            roomUserList.remove(userInfo);
            userInfo.setState("connected");
            //            然后添加改用户到麦位集合中
            addConnectedUser(userInfo);
        } else {
            LogAarUtil.d(TAG, "addUserToConnectList Empty = " + userId);
        }

    }

    public void removeConnectUserToUserList(String userId) {
        // The user is appended to the end of roomUserList. addRoomUser's teacher-first rule is not
        // applied here.
        UserInfo userInfo = findConnectedUserById(userId);
        if (userInfo != null) {
            //            改变为普通用户,并且添加至集合
            removeConnectedUser(userId);
            userInfo.setState("normal");
            roomUserList.add(userInfo);
        } else {
            LogAarUtil.d(TAG, "removeConnectUserToUserList Empty = " + userId);
        }
    }

    public void removeAllConnectUserToUserList() {
        // Every connected user is reset to "normal" and appended in connected-list order, which
        // leaves connectedUserList empty.
        for (UserInfo userInfo : connectedUserList) {
            userInfo.setState("normal");
        }
        roomUserList.addAll(connectedUserList);
        connectedUserList.clear();

    }

    /**
     * 清除验证列表
     */
    public void clearVerifyMap() {
        // Same effect as clearVerifySdkMap, with a null check on the map.
        if (verifySdkMap != null) {
            verifySdkMap.clear();
        }
    }

    public String getHeadImageUrl(long userId) {
        // Picks one of 32 default avatars. For example, id 70 gives 70 % 32 + 1 = 7, so the result
        // ends in "avator_7.png". Java's % keeps the sign, so a negative id gives an index of 0 or
        // below.
        long index = userId % 32 + 1;
        return String.format("%s/avator_%d.png", URL_HEAD, index);
    }

    public String getHeadImageUrl(long id, String url) {
        // A non-empty url is returned as given. Otherwise the same modulo-32 fallback as above is
        // used.
        if (!TextUtils.isEmpty(url)) {
            return url;
        }
        long index = id % 32 + 1;
        return String.format("%s/avator_%d.png", URL_HEAD, index);
    }

    public List<UserInfo> getRoomUserList() {
        return roomUserList;
    }

    public int getUserNum() {
        return mUserNum;
    }

    /**
     * 移除房间用户人数
     */
    public void removeUserNum() {
        mUserNum--;
    }

    /**
     * 增加房间用户人数
     */
    public void addUserNum() {
        mUserNum++;
    }

    public void setRoomUserList(List<UserInfo> roomUserList) {
        // Only this setter and setConnectedUserList wrap the given list in a synchronized view.
        // addRoomUsers stores its list as given.
        this.roomUserList = Collections.synchronizedList(roomUserList);
    }

    public List<UserInfo> getConnectedUserList() {
        return connectedUserList;
    }

    public void setConnectedUserList(List<UserInfo> connectedUserList) {
        this.connectedUserList = Collections.synchronizedList(connectedUserList);
    }

    public UserInfo getTeacherUserInfo() {
        return mTeacherUserInfo;
    }

    public void setTeacherUserInfo(UserInfo mTeacherUserInfo) {
        // The teacher is counted only on the first set, matching setAssistantUserInfo.
        if (this.mTeacherUserInfo == null) {
            mUserNum++;
        }
        this.mTeacherUserInfo = mTeacherUserInfo;
    }

    public void removeTeacherUserInfo() {
        // The count drops only when a teacher was set, so repeated calls do not push mUserNum
        // down.
        if (mTeacherUserInfo != null) {
            mTeacherUserInfo = null;
            mUserNum--;
        }
    }

    public void removeAssistantUserInfo() {
        if (assistantUserInfo != null) {
            assistantUserInfo = null;
            mUserNum--;
        }
    }

    public void removeAllList() {
        // Clears both lists and userJoinId. mUserNum, the teacher and assistant entries, and the
        // verification map are left as they are.
        getConnectedUserList().clear();
        getRoomUserList().clear();
        setUserJoinId(null);
    }
    private String userJoinId;

    public String getUserJoinId() {
        return userJoinId;
    }

    public void setUserJoinId( String userJoinId ) {
        this.userJoinId = userJoinId;
    }

    public String getNetworkDelay() {
        return networkDelay;
    }

    public void setNetworkDelay(String networkDelay) {
        this.networkDelay = networkDelay;
    }

    public String getPacketLossRate() {
        return packetLossRate;
    }

    public void setPacketLossRate(String packetLossRate) {
        this.packetLossRate = packetLossRate;
    }

    public String getScreensHotUrl() {
        return screensHotUrl;
    }

    public void setScreensHotUrl(String screensHotUrl) {
        this.screensHotUrl = screensHotUrl;
    }
}
