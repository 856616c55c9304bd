/*
 * Keeps the on-screen video windows of connected users in step with the room and connected user
 * lists held by RoomStore and with the current class layout mode. Public handlers for events such
 * as mic agreed or interrupted, kick-out, reconnect, start or stop of class and mode change first
 * update RoomStore's lists. They then add, remove or re-lay-out StandardRemoteWindow views held in
 * mRemoteWindowList, using mContainerSmall in "normal" mode and mContainerMax in "video" and
 * "screen" modes. In video mode, list index i takes layout slot i. insertUserVideoWindow puts the
 * teacher first and the local user second. Window sizes come from two one-shot layout listeners
 * set up in the constructor, so any layout built before the first layout pass uses zero sizes.
 */
package com.ixdetia.educationroom.room.global;

import android.app.Activity;
import android.text.TextUtils;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.AbsoluteLayout;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.ixdetia.educationroom.room.live.ViewInfo;
import com.ixdetia.educationroom.room.messagebean.UserInfo;
import com.ixdetia.educationroom.room.sdk.RoomLiveHelp;
import com.ixdetia.educationroom.util.LogAarUtil;
import com.ixdetia.educationroom.util.ScreenUtils;
import com.ixdetia.educationroom.weiget.StandNetStatusView;
import com.bribetix.wstechapi.TTTRtcEngine;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 标准化方案远程视频窗口管理
 */
public class StandardRemoteManager2 {
    /**
     * Tag used for every log line written by this manager.
     */
    private static final String TAG_CLASS = "StandardRemoteManager2";
    private Activity activity;
    private RoomLiveHelp mRoomLiveHelp;
    /**
     * Current layout mode; the code checks "normal", "video" and "screen" to choose the container
     * and the layout. It starts as "normal", and showConnectedUsers overwrites it with "video"
     * while isScreen is true.
     */
    private String classMode = "normal";
    /**
     * Notch height, read once at construction from ScreenUtils.
     */
    private final int mNotchHeight;
    /**
     * Set by onModeChange; when true, showConnectedUsers and onModeChange lay windows out as in
     * "video" mode and pass the flag to the teacher window's displayScreen.
     */
    public boolean isScreen = false;
    /**
     * One window per user whose video is shown, matched by getUserId; in video mode the index is
     * the slot taken from getViewInfoList.
     */
    private ArrayList<StandardRemoteWindow> mRemoteWindowList = new ArrayList<>();
    private RelativeLayout mContainerMax;
    /**
     * Size of one small window: the measured width of mContainerSmall and 11/16 of it, e.g. 320
     * wide gives 220 high; both stay 0 until the first layout pass.
     */
    private int singleWidth, singleHeight;
    private LinearLayout mContainerSmall;
    private FrameLayout userSelfVideoView;
    private RelativeLayout mVideoRoot;
    /**
     * Size of the large video area: screen height minus the net status bar, with width at 16:9,
     * e.g. screen 1080 and bar 80 give 1000 high and 1000*16/9 = 1777 wide.
     */
    private int parentWidth, parentHeight;
    /**
     * Set by setMode and setRemoteVideoMode and compared with "screen" in
     * reloadTeacherAndLocalVideo, which calls equals on it, so it must be set before that method
     * reaches a teacher or local window.
     */
    private String remoteVideoMode;
    /**
     * Width-to-height ratio used to size the teacher's window in screen mode, through
     * countScreenSize and the last branch of showConnectedUsers.
     */
    public double mScreenRatio = 1f;
    /**
     * Measured height of the net status bar, taken from the space given to parentHeight.
     */
    private int netBarHeight;

    /**
     * Stores the views and the live helper and only registers listeners; no window exists until a
     * class or connect event arrives.
     */
    public StandardRemoteManager2(final Activity activity, final RelativeLayout mContainerMax, final LinearLayout mContainerSmall,
                                  final StandNetStatusView netStatusView, final RelativeLayout mVideoRoot,
                                  final RoomLiveHelp mRoomLiveHelp) {
        this.activity = activity;
        this.mVideoRoot = mVideoRoot;
        this.mRoomLiveHelp = mRoomLiveHelp;
        this.mContainerMax = mContainerMax;
        this.mContainerSmall = mContainerSmall;

        // Measures the small container after its first layout, because its width is 0 before
        // layout.
        mContainerSmall.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                singleWidth = mContainerSmall.getMeasuredWidth();
                // Integer division truncates, e.g. width 300 gives 3300/16 = 206.
                singleHeight = (singleWidth * 11) / 16;

                // The listener removes itself, so the small window size is fixed from the first
                // measurement and later layout passes do not change it.
                mContainerSmall.getViewTreeObserver().removeGlobalOnLayoutListener(this);
            }
        });

        // Derives the large area from the status bar's height once that view has been measured.
        netStatusView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                netBarHeight = netStatusView.getMeasuredHeight();
                // If the bar height is subtracted before it is measured, the area is too tall,
                // which is why this waits for layout.
                parentHeight = ScreenUtils.getScreenHeight(activity) - netBarHeight;
                parentWidth = parentHeight * 16 / 9;
                // Also one-shot: a later change in bar height or rotation does not update
                // parentWidth or parentHeight.
                netStatusView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
            }
        });

        mNotchHeight = ScreenUtils.getNotchHeight(activity);
    }

    /**
     * Returns the field itself, so changes a caller makes to the list change the manager's state.
     */
    public ArrayList<StandardRemoteWindow> getRemoteWindowList() {
        return mRemoteWindowList;
    }

    /**
     * websocket 断开时，自己处于连麦状态则打开本地音频
     *
     * @param iUserId 用户ID
     */
    public void webSockDisIng(String iUserId) {
        // Acts only when iUserId is the local user. Each matching entry in the connected list
        // turns local audio on again, so duplicate entries call controlLocalAudio(true) more than
        // once.
        String uid = GlobalParams.getInstance().getUID();
        List<UserInfo> connectedMember = RoomStore.getInstance().getConnectedUserList();
        LogAarUtil.i(TAG_CLASS, " webSockDisIng muid : " + uid);
        // An empty local uid or an empty iUserId skips everything.
        if (!TextUtils.isEmpty(uid) && !TextUtils.isEmpty(iUserId) && uid.equals(iUserId)) {
            for (int i = 0; i < connectedMember.size(); i++) {
                if (connectedMember.get(i).getId().equals(uid)) {
                    mRoomLiveHelp.controlLocalAudio(true);
                }
            }
        }
    }

    /**
     * 用户是否在连麦列表中
     *
     * @param iUserId 用户ID
     */
    public boolean getUserConnectedPre(String iUserId) {
        // Linear scan by id; a null or empty connected list gives false.
        List<UserInfo> connectedMember = RoomStore.getInstance().getConnectedUserList();
        if (connectedMember != null && connectedMember.size() > 0) {
            for (int i = 0; i < connectedMember.size(); i++) {
                if (connectedMember.get(i).getId().equals(iUserId)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 打开自己窗口中的本地视频
     */
    public void openLocalVideo() {
        // Does nothing when no window exists or when the local user is missing from RoomStore's
        // user lookup.
        if (mRemoteWindowList != null && mRemoteWindowList.size() > 0) {
            UserInfo info = RoomStore.getInstance().findUserById(GlobalParams.getInstance().getUID());
            if (info == null) {
                return;
            }
            // Only the first window whose id matches the local uid is reopened; the method returns
            // right after it.
            for (StandardRemoteWindow itemView : mRemoteWindowList) {
                if (GlobalParams.getInstance().getUID().equals(itemView.getUserId())) {
                    itemView.openLocalVideo(itemView.getmVideoLayout(), info, mRoomLiveHelp);
                    return;
                }
            }
        }
    }

    /**
     * 远程老师通知答应了老师的连麦请求
     *
     * @param iUserId 用户ID
     */
    public void agreeConnectedMic(String iUserId) {
        // Marks the user "connected" in the room list, puts that room-list object in the connected
        // list in place of any older entry, then rebuilds the user's window.
        List<UserInfo> allMembers = RoomStore.getInstance().getRoomUserList();
        List<UserInfo> connectedMember = RoomStore.getInstance().getConnectedUserList();

        // The loop does not break, so position ends as the last matching index when an id appears
        // more than once.
        int position = -1;
        UserInfo user = null;
        if (null != allMembers && allMembers.size() > 0) {
            for (int i = 0; i < allMembers.size(); i++) {
                if (iUserId.equals(allMembers.get(i).getId())) {
                    allMembers.get(i).setState("connected");
                    position = i;
                }
            }
        }

        if (-1 != position) {
            user = allMembers.get(position);
        }

        // Finds the first connected entry with this id so it can be replaced by the room-list
        // object picked above.
        int pos = -1;
        for (int i = 0; i < connectedMember.size(); i++) {
            if (connectedMember.get(i).getId().equals(iUserId)) {
                pos = i;
                break;
            }
        }

        // 如果存在列表，则移除，已集合中存在的为最新数据
        if (pos != -1) {
            connectedMember.remove(pos);
        }
        // Appends the room-list user, so the connected list holds the same object as the room
        // list.
        RoomStore.getInstance().addConnectedUser(user);

        // 先移除已有的视频窗口
        int removePosition = -1;
        for (int i = 0; i < mRemoteWindowList.size(); i++) {
            if (mRemoteWindowList.get(i).getUserId().equals(iUserId)) {
                removePosition = i;
                break;
            }
        }

        if (removePosition != -1) {
            removeVideoWindowById(iUserId);
            onUserSub();
        }

        // A new window is created only when the user was found in the room list;
        // insertUserVideoWindow places it by the teacher/local/other order.
        if (user != null) {
            StandardRemoteWindow itemView = createVideoWindow(user);
            insertUserVideoWindow(itemView);
        }
    }

    /**
     * 被老师取消连麦
     *
     * @param iUserId 用户ID
     */
    public void interruptMic(String iUserId) {
        // Looks the user up before removing it, since the lookup would fail after removal; the
        // list is re-laid out only if the user had been connected.
        UserInfo user = RoomStore.getInstance().findConnectedUserById(iUserId);
        //检查连麦人员队列移除出会议的连麦成员
        RoomStore.getInstance().removeConnectedUser(iUserId);
        //移除连麦列表中的用户
        removeVideoWindowById(iUserId);
        if (null != user) {// 列表当中刷新
            onUserSub();
        }
        // Clears the flags in the room list even when the user was not connected.
        resetUserType(iUserId);
    }

    /**
     * For every room-list entry with this id, clears the camera and mic flags and sets the state
     * back to "normal", undoing the "connected" state set by agreeConnectedMic.
     */
    private void resetUserType(String iUserId) {
        List<UserInfo> allMembers = RoomStore.getInstance().getRoomUserList();
        if (null != allMembers && allMembers.size() > 0) {
            for (int i = 0; i < allMembers.size(); i++) {
                if (iUserId.equals(allMembers.get(i).getId())) {
                    allMembers.get(i).setCamClosed(false);
                    allMembers.get(i).setMicClosed(false);
                    allMembers.get(i).setState("normal");
                }
            }
        }
    }

    /****************************************************************************
     * *************************************************************************
     * 生命周期函数
     * *************************************************************************
     * ****************************************************************************
     */

    /**
     * 直播间开始上课
     */
    public void startClass() {
        // Shows mVideoRoot if the teacher is already connected and the mode is not "normal".
        setContainerMargin();
        String teacherId = GlobalParams.getInstance().getTeacherId();
        // Runs before the empty check; removeVideoWindowById ignores an empty id by itself.
        removeVideoWindowById(teacherId);

        if (TextUtils.isEmpty(teacherId)) {
            return;
        }

        // Only the list is emptied here; views already attached to either container are not
        // detached by this call.
        clearRemoteWindowList();
        // Nothing is shown when the teacher is not in the room list.
        UserInfo user = RoomStore.getInstance().findUserById(teacherId);
        if (null != user) {
            StandardRemoteWindow itemView = createVideoWindow(user);
            // The teacher becomes a connected user as soon as the class starts.
            RoomStore.getInstance().addConnectedUser(user);
            mRemoteWindowList.add(itemView);
            // In "normal" mode the teacher gets one small window; in "video" mode the teacher
            // takes the whole area at 0,0. In "screen" mode the window is listed but not attached.
            if (classMode.equals("normal")) {
                // 小窗口模式
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(singleWidth,
                        singleHeight);
                itemView.setLayoutParams(params);
                mContainerSmall.addView(itemView);
            } else if (classMode.equals("video")) {
                AbsoluteLayout.LayoutParams params = new AbsoluteLayout.LayoutParams(
                        parentWidth, parentHeight, 0, 0);
                mContainerMax.addView(itemView, params);
            }
        }

    }

    /**
     * 直播间结束上课
     */
    public void stopClass() {
        // Empties the connected list except for the teacher. If the local user was connected, sets
        // client role 3 and turns local audio on.
        List<UserInfo> mWaitConnectList = RoomStore.getInstance().getConnectedUserList();
        String teacherId = GlobalParams.getInstance().getTeacherId();
        UserInfo teacherUserInfo = null;
        // 清空所有数据
        if (null != mWaitConnectList && mWaitConnectList.size() > 0) {
            for (int i = 0; i < mWaitConnectList.size(); i++) {
                // The teacher is kept aside so it can be added back after the list is cleared.
                if (!TextUtils.isEmpty(teacherId) && mWaitConnectList.get(i).getId().equals(teacherId)) {
                    teacherUserInfo = mWaitConnectList.get(i);
                } else {
                    if (mWaitConnectList.get(i).getId()
                            .equals(GlobalParams.getInstance().getUID())) {
                        mRoomLiveHelp.setClientRole(3);
                        mRoomLiveHelp.controlLocalAudio(true);
                    }
                }
            }
            // Cleared only after the scan, so the indices stay valid while it runs.
            mWaitConnectList.clear();
        }

        // With no teacher in the list, the list stays empty.
        if (teacherUserInfo != null) {
            mWaitConnectList.add(teacherUserInfo);
        }

        // Only the container of the current mode is emptied; the other one keeps its children.
        clearRemoteWindowList();
        if (classMode.equals("normal")) {
            mContainerSmall.removeAllViews();
        } else if (classMode.equals("video")) {
            mContainerMax.removeAllViews();
        }
    }

    /**
     * 直播间结束
     */
    public void endLiveRemoveAll() {
        // Unlike stopClass, empties both containers whatever the mode, together with all RoomStore
        // lists.
        RoomStore.getInstance().removeAllList();
        //清空集合、移除所有的视图
        clearRemoteWindowList();
        mContainerSmall.removeAllViews();
        mContainerMax.removeAllViews();
    }

    /**
     * Empties the list only; views in the containers are not detached.
     */
    private void clearRemoteWindowList() {
        if (mRemoteWindowList != null && mRemoteWindowList.size() > 0) {
            mRemoteWindowList.clear();
        }
    }

    /**
     * 远程用户进入房间
     */
    private void onUserSelfJoinRoom() {
        // Shows mVideoRoot when the teacher is connected, then rebuilds the windows from the
        // connected list.
        setContainerMargin();

        List<UserInfo> mWaitConnectList = RoomStore.getInstance().getConnectedUserList();
        if (null != mWaitConnectList && mWaitConnectList.size() > 0) {
            // createVideoWindowList runs before the list is cleared because it reuses windows it
            // finds in mRemoteWindowList; clearing first would recreate every window.
            List<StandardRemoteWindow> itemViews = createVideoWindowList(mWaitConnectList);
            clearRemoteWindowList();
            mRemoteWindowList.addAll(itemViews);
            showConnectedUsers(itemViews);
        }
    }

    /**
     * 网络断开、再次连接
     */
    public void brokenWebConnectList() {
        // After a reconnect, redraws every connected user's window, or, when nobody is connected,
        // removes all non-teacher windows.
        List<UserInfo> mWaitConnectList = RoomStore.getInstance().getConnectedUserList();
        LogAarUtil.i(TAG_CLASS, " brokenWebConnectList connectedUserList :  " + mWaitConnectList + " remoteWindowListSize : " + mRemoteWindowList.size());
        //网络从中断到恢复需要重新加载视频窗口
        if (mWaitConnectList != null && mWaitConnectList.size() > 0) {
            List<StandardRemoteWindow> itemViews;

            // Returns without drawing if the window list is null.
            if (mRemoteWindowList == null) return;

            //先清除再画出来
            clearRemoteWindowList();
            itemViews = createVideoWindowList(mWaitConnectList);
            mRemoteWindowList.addAll(itemViews);

            showConnectedUsers(itemViews);
        } else {
            //清理掉退出房间的人
            if (mRemoteWindowList != null && mRemoteWindowList.size() > 0) {
                // Ids are collected first because removeVideoWindowById removes from
                // mRemoteWindowList, which would break this for-each loop over the same list.
                ArrayList<String> clearUserList = new ArrayList<>(mRemoteWindowList.size());
                // Calls equals on teacherId, so a teacher id must be set whenever windows exist.
                String teacherId = GlobalParams.getInstance().getTeacherId();
                for (StandardRemoteWindow item : mRemoteWindowList) {
                    if (!teacherId.equals(item.getUserId())) {
                        LogAarUtil.i(TAG_CLASS, "\u5220\u9664\u89c6\u9891userid: " + item.getUserId());
                        clearUserList.add(item.getUserId());
                    }
                }
                if (clearUserList.size() > 0) {
                    for (String s : clearUserList) {
                        // Each removed user also leaves the connected list, so a later redraw does
                        // not bring them back.
                        removeVideoWindowById(s);
                        RoomStore.getInstance().removeConnectedUser(s);
                    }
                    clearUserList.clear();
                }
                // Runs whenever windows existed, even when only the teacher's window remains.
                onUserSub();
            }
        }
    }

    /**
     * 自己建立websocket连接成功  所有成员进入房间
     */
    public void setRoomUsers(final List<UserInfo> iRoomUser, int iCount,
                             final List<UserInfo> connectedUsers) {
        // Replaces both lists wholesale and passes iCount on to addRoomUsers; no window is created
        // or removed here.
        RoomStore.getInstance().removeAllRoomUsers();
        RoomStore.getInstance().removeAllConnectedUsers();
        RoomStore.getInstance().addRoomUsers(iRoomUser, iCount);
        RoomStore.getInstance().setConnectedUserList(connectedUsers);
    }

    /**
     * 用户重新（第一次）建立websocket连接  所有成员信息
     */
    public void onSoKetMemberJoinRoom(final UserInfo iUserInfo) {
        // Replaces any older room-list entry for this id with the new object, so the room list
        // holds one entry per id from this path.
        UserInfo findUser = RoomStore.getInstance().findUserById(iUserInfo.getId());
        if (findUser != null) {
            RoomStore.getInstance().removeRoomUser(findUser.getId());
        }
        RoomStore.getInstance().addRoomUser(iUserInfo);
        // getState must not be null here; only a "connected" user gets a window and a
        // connected-list entry.
        if (iUserInfo.getState().equals("connected")) {
            brokenWebJoinRoom(iUserInfo);
        }
    }

    /**
     * 其他成员重新建立websocket连接自己的信息
     *
     * @param iUserInfo 远程用户参数
     */
    private void brokenWebJoinRoom(final UserInfo iUserInfo) {
        // Makes sure a connected user has a window and a connected-list entry, without duplicating
        // either.
        List<UserInfo> mWaitConnectList = RoomStore.getInstance().getConnectedUserList();

        boolean contains = false;
        if (mRemoteWindowList != null && mRemoteWindowList.size() > 0) {
            for (int i = 0; i < mRemoteWindowList.size(); i++) {
                if (iUserInfo.getId().equals(mRemoteWindowList.get(i).getUserId())) {
                    contains = true;
                    break;
                }
            }
        }

        // A new window is inserted only when none exists; otherwise the existing window just takes
        // the user's current mic and camera flags.
        if (!contains) {
            StandardRemoteWindow itemView = createVideoWindow(iUserInfo);
            insertUserVideoWindow(itemView);
        } else {
            // Both calls also write the flags into the matching connected-list entries.
            audioStatusChanged(iUserInfo.getId(), iUserInfo.isMicClosed());
            videoStatusChanged(iUserInfo.getId(), iUserInfo.isCamClosed());
        }

        boolean isWaitConnect = false;
        if (mWaitConnectList != null && mWaitConnectList.size() > 0) {
            for (int i = 0; i < mWaitConnectList.size(); i++) {
                if (iUserInfo.getId().equals(mWaitConnectList.get(i).getId())) {
                    isWaitConnect = true;
                    break;
                }
            }
        }
        // Adds the user to the connected list only if the id is not already there.
        if (!isWaitConnect) {
            RoomStore.getInstance().addConnectedUser(iUserInfo);
        }
    }

    /**
     * 远程视频状态改变
     *
     * @param iUserId userid
     * @param iMuted  isMute
     */
    public void videoStatusChanged(String iUserId, boolean iMuted) {
        // Thin public entry for camera state; the work is done in muteVideo.
        muteVideo(iUserId, iMuted);
    }

    /**
     * 远程音频状态改变
     *
     * @param iUserId userid
     * @param iMuted  isMute
     */
    public void audioStatusChanged(String iUserId, boolean iMuted) {
        // Thin public entry for mic state; the work is done in muteAudio.
        muteAudio(iUserId, iMuted);
    }

    /**
     * 远程用户退出
     *
     * @param iUserId 用户ID
     */
    public void kickOutRoom(String iUserId) {
        // A null id is logged and then ignored.
        LogAarUtil.i(TAG_CLASS, "  kickOutRoom : " + iUserId);
        if (iUserId == null) return;
        // When the local user is kicked, both lists and both containers are emptied, audio mixing
        // is stopped, the RTC channel is left and the activity finishes.
        if (iUserId.equals(GlobalParams.getInstance().getUID())) {
            //踢掉自己清空列表
            RoomStore.getInstance().removeAllRoomUsers();
            RoomStore.getInstance().removeAllConnectedUsers();
            clearRemoteWindowList();
            mContainerMax.removeAllViews();
            mContainerSmall.removeAllViews();
            TTTRtcEngine.getInstance().stopAudioMixing();
            TTTRtcEngine.getInstance().leaveChannel();
            activity.finish();
        } else {
            //在线列表
            UserInfo user = RoomStore.getInstance().findConnectedUserById(iUserId);
            //在线列表
            RoomStore.getInstance().removeConnectedUser(iUserId);
            //房间人员列表
            RoomStore.getInstance().removeRoomUser(iUserId);
            //移除视频窗口
            removeVideoWindowById(iUserId);
            if (null != user) {// 列表当中刷新
                onUserSub();
            }
        }

    }

    /**
     * 远程老师更改教室模式
     *
     * @param iClassMode 教室模式
     */
    public void setMode(String iClassMode, double ratio) {
        // Sets classMode and remoteVideoMode to the same value and shows or hides mVideoRoot; no
        // window is moved until onModeChange or another layout call runs.
        classMode = iClassMode;
        mScreenRatio = ratio;
        remoteVideoMode = iClassMode;
        if (iClassMode.equals("normal")) {
            //禁用并隐藏
            mVideoRoot.setVisibility(View.GONE);
        } else {
            //启用并显示
            mVideoRoot.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 设置白板权限
     */
    public void muteWhiteBoard(String userId, boolean iMuted) {
        // Passes iMuted unchanged to each matching window and to setWhiteBoardAccess on every
        // matching entry of both the connected and the room list.
        for (int i = 0; i < mRemoteWindowList.size(); i++) {
            StandardRemoteWindow itemView = mRemoteWindowList.get(i);
            if (itemView.getUserId().equals(userId)) {
                itemView.muteWhiteBoard(iMuted);
            }
        }

        List<UserInfo> connectUserList = RoomStore.getInstance().getConnectedUserList();
        if (connectUserList != null && connectUserList.size() > 0) {
            for (int i = 0; i < connectUserList.size(); i++) {
                if (connectUserList.get(i).getId().equals(userId)) {
                    connectUserList.get(i).setWhiteBoardAccess(iMuted);
                }
            }
        }

        List<UserInfo> allMembers = RoomStore.getInstance().getRoomUserList();

        if (allMembers != null && allMembers.size() > 0) {
            for (int i = 0; i < allMembers.size(); i++) {
                if (allMembers.get(i).getId().equals(userId)) {
                    allMembers.get(i).setWhiteBoardAccess(iMuted);
                }
            }
        }

    }

    /****************************************************************************
     * *************************************************************************
     * window相关
     * *************************************************************************
     * ****************************************************************************
     */

    /**
     * 显示远程用户视图
     */
    private void showConnectedUsers(List<StandardRemoteWindow> itemViews) {
        // An empty or null list draws nothing and leaves the containers as they are.
        if (null == itemViews || itemViews.size() == 0) {
            return;
        }
        int size = itemViews.size();

        // While isScreen is true, the field itself becomes "video", so later calls also use video
        // layout.
        if (isScreen) { // 刷新列表，老师为屏幕共享，老师为最大模式,获取老师这一列进行高亮
            classMode = "video";
        }

        String teacherId = GlobalParams.getInstance().getTeacherId();

        // Clears mContainerMax and gives window i slot i from getViewInfoList for the current
        // count.
        if ("video".equals(classMode)) {// 视频模式
            mContainerMax.removeAllViews();
            List<ViewInfo> locations = getViewInfoList(size);
            for (int i = 0; i < size; i++) {
                int width = locations.get(i).getWidth();
                int height = locations.get(i).getHeight();
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, height);
                params.leftMargin = locations.get(i).getX();
                params.topMargin = locations.get(i).getY();
                itemViews.get(i).setLayoutParams(params);

                // Indices line up because both callers fill mRemoteWindowList with exactly
                // itemViews just before calling this.
                if (mRemoteWindowList.get(i).getUserId().equals(teacherId)) {
                    mRemoteWindowList.get(i).displayScreen(isScreen);
                }
                mContainerMax.addView(itemViews.get(i));
            }
        } else if ("normal".equals(classMode)){
            // Four windows per row at singleWidth by singleHeight. With windows 320 by 220, window
            // i=5 has index 1 and lands at left 320, top 220. Every window from the fifth on gets
            // top offset singleHeight.
            mContainerSmall.removeAllViews();
            // 每行 4 个窗口
            for (int i = 0; i < size; i++) {
                int index = i % 4;
                int offTop = 0;
                int offLeft = 0;
                if (index < 4) {
                    offLeft += singleWidth * index;
                }
                if (i >= 4) {
                    offTop = singleHeight;
                }
                StandardRemoteWindow itemView = itemViews.get(i);

                AbsoluteLayout.LayoutParams absparams = new AbsoluteLayout.LayoutParams(
                        singleWidth, singleHeight, offLeft, offTop);
                mContainerSmall.addView(itemView, absparams);
            }
        } else {
            for (int i = 0; i < size; i++) {
                if (itemViews.get(i).getUserId().equals(teacherId)) {
                    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                            RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                    params.width =  (int) (parentHeight * mScreenRatio);
                    params.height = parentHeight;
                    itemViews.get(i).setLayoutParams(params);
                    mContainerMax.removeAllViews();
                    mContainerMax.addView(itemViews.get(i));
                } else if (itemViews.get(i).getUserId().equals(GlobalParams.getInstance().getUID())) {
                    StandardRemoteWindow itemView = mRemoteWindowList.get(i);
                    // The first child of a window's video layout is taken to be its SurfaceView;
                    // when it is absent nothing moves.
                    SurfaceView surfaceView = (SurfaceView) itemView.getmVideoLayout()
                            .getChildAt(0);
                    if (null != surfaceView) {
                        itemView.getmVideoLayout().removeView(surfaceView);
                        getUserSelfVideoView().removeAllViews();
                        getUserSelfVideoView().addView(surfaceView);
                        getUserSelfVideoView().setVisibility(View.VISIBLE);
                    }
                }
            }
        }

    }

    /**
     * 重新加载老师和本地的视频
     */
    public void reloadTeacherAndLocalVideo() {
        // Rebuilds the teacher's and the local user's video views inside their existing windows;
        // the loop stops once both have been handled.
        if (mRemoteWindowList != null && mRemoteWindowList.size() > 0) {
            Iterator<StandardRemoteWindow> iterator = mRemoteWindowList.iterator();
            boolean hasLocalUser = true;
            boolean hasTeacher = true;

            LogAarUtil.e(TAG_CLASS, " reloadTeacherAndLocalVideo classMode : " + classMode + "   remoteVideoMode : " + remoteVideoMode);
            while (iterator.hasNext() && (hasLocalUser || hasTeacher)) {
                StandardRemoteWindow itemView = iterator.next();
                // The teacher's video layout is emptied and the video shown again with the
                // room-list user info.
                if (hasTeacher && GlobalParams.getInstance().getTeacherId().equals(itemView.getUserId())) {
                    itemView.getmVideoLayout().removeAllViews();
                    UserInfo info = RoomStore.getInstance().findUserById(GlobalParams.getInstance().getTeacherId());
                    itemView.showVideoView(itemView.getmVideoLayout(), info, activity.getRequestedOrientation(), mRoomLiveHelp);
                    // The teacher window gets the screen display only when the remote mode is
                    // "screen" and the layout mode is "video".
                    if (remoteVideoMode.equals("screen") && classMode.equals("video")) {
                        // 老师为屏幕共享，老师为最大模式,获取老师这一列进行高亮
                        itemView.displayScreen(true);
                    }
                    hasTeacher = false;
                }

                if (hasLocalUser && GlobalParams.getInstance().getUID().equals(itemView.getUserId())) {
                    itemView.getmVideoLayout().removeAllViews();
                    UserInfo info = RoomStore.getInstance().findUserById(GlobalParams.getInstance().getUID());
                    // With both modes "screen", the local video is drawn into userSelfVideoView
                    // instead of the local window.
                    if (remoteVideoMode.equals("screen") && classMode.equals("screen")) {
                        itemView.showVideoView(getUserSelfVideoView(), info, activity.getRequestedOrientation(), mRoomLiveHelp);
                    } else {
                        itemView.showVideoView(itemView.getmVideoLayout(), info, activity.getRequestedOrientation(), mRoomLiveHelp);
                    }
                    hasLocalUser = false;
                }
            }
        }
    }

    /**
     * 远程用户退出
     */
    private void onUserSub() {
        // Re-lays out the remaining windows after one has been removed; only video mode needs it,
        // since the small container is a LinearLayout that reflows when a child is removed.
        int size = mRemoteWindowList.size();
        setContainerMargin();

        if (classMode.equals("video")) {//视频模式
            // 重新排列剩余用户的窗口
            List<ViewInfo> locations = getViewInfoList(size);
            for (int i = 0; i < size; i++) {
                StandardRemoteWindow itemView = mRemoteWindowList.get(i);
                // The first child of each video layout is detached and attached again after the
                // new layout params are set.
                SurfaceView surfaceView = (SurfaceView) itemView.getmVideoLayout().getChildAt(0);
                int width = locations.get(i).getWidth();
                int height = locations.get(i).getHeight();
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, height);
                params.leftMargin = locations.get(i).getX();
                params.topMargin = locations.get(i).getY();

                itemView.setLayoutParams(params);
                if (surfaceView != null) {
                    itemView.getmVideoLayout().removeView(surfaceView);
                    itemView.getmVideoLayout().addView(surfaceView);
                }

            }
        }
    }

    /**
     * 老师在连麦列表中且非小窗口模式时显示最大container
     */
    private void setContainerMargin() {
        // Shows mVideoRoot when the teacher is in the connected list and the mode is not "normal";
        // it never hides the view and sets no margins.
        for (UserInfo item : RoomStore.getInstance().getConnectedUserList()) {
            if (item.getId().equals(GlobalParams.getInstance().getTeacherId())) {
                if (mContainerMax != null) {
                    if (!classMode.equals("normal")) {
                        mVideoRoot.setVisibility(View.VISIBLE);
                    }
                }
                return;
            }
        }
    }

    /**
     * 获取根据userCount、screenWidth screenHeight变化后的视频位置布局方式
     *
     * @param userCount int 参会人数
     * @return 视频位置矩阵List
     */
    private ArrayList<ViewInfo> getViewInfoList(int userCount) {
        // Slots for 1 to 7 windows as fractions of the large area; any other count, including 0 or
        // more than 7, gives an empty list.
        ArrayList<ViewInfo> positions = new ArrayList<ViewInfo>();
        switch (userCount) {
            // Seven: a half-width, half-height tile at top left, then six quarter-width tiles
            // filling the rest of both rows.
            case 7:
                positions.add(new ViewInfo(parentWidth / 2, parentHeight / 2, 0, 0));
                positions.add(new ViewInfo(parentWidth / 4, parentHeight / 2, parentWidth / 2, 0));
                positions.add(new ViewInfo(parentWidth / 4, parentHeight / 2, parentWidth * 3 / 4, 0));
                positions.add(new ViewInfo(parentWidth / 4, parentHeight / 2, 0, parentHeight / 2));
                positions.add(new ViewInfo(parentWidth / 4, parentHeight / 2, parentWidth / 4, parentHeight / 2));
                positions.add(new ViewInfo(parentWidth / 4, parentHeight / 2, parentWidth / 2, parentHeight / 2));
                positions.add(new ViewInfo(parentWidth / 4, parentHeight / 2, parentWidth * 3 / 4, parentHeight / 2));
                break;
            // Six: two rows of three tiles, each a third wide and half high.
            case 6:

                positions.add(new ViewInfo(parentWidth / 3, parentHeight / 2, 0, 0));
                positions.add(new ViewInfo(parentWidth / 3, parentHeight / 2, parentWidth / 3, 0));
                positions.add(new ViewInfo(parentWidth / 3, parentHeight / 2, parentWidth * 2 / 3, 0));

                positions.add(new ViewInfo(parentWidth / 3, parentHeight / 2, 0, parentHeight / 2));
                positions.add(new ViewInfo(parentWidth / 3, parentHeight / 2, parentWidth / 3, parentHeight / 2));
                positions.add(new ViewInfo(parentWidth / 3, parentHeight / 2, parentWidth * 2 / 3, parentHeight / 2));

                break;
            // Five: a two-thirds-wide tile at top left and a third-wide tile beside it, with three
            // third-wide tiles on the lower row.
            case 5:

                positions.add(new ViewInfo(parentWidth * 2 / 3, parentHeight / 2, 0, 0));

                positions.add(new ViewInfo(parentWidth / 3, parentHeight / 2, parentWidth * 2 / 3, 0));

                positions.add(new ViewInfo(parentWidth / 3, parentHeight / 2, 0, parentHeight / 2));

                positions.add(new ViewInfo(parentWidth / 3, parentHeight / 2, parentWidth / 3, parentHeight / 2));

                positions.add(new ViewInfo(parentWidth / 3, parentHeight / 2, parentWidth * 2 / 3, parentHeight / 2));

                break;
            // Four: a 2 by 2 grid of half-width, half-height tiles.
            case 4:

                positions.add(new ViewInfo(parentWidth / 2, parentHeight / 2, 0, 0));

                positions.add(new ViewInfo(parentWidth / 2, parentHeight / 2, parentWidth / 2, 0));

                positions.add(new ViewInfo(parentWidth / 2, parentHeight / 2, 0, parentHeight / 2));

                positions.add(new ViewInfo(parentWidth / 2, parentHeight / 2, parentWidth / 2,
                        parentHeight / 2));

                break;
            // Three: a half-width, full-height tile on the left and two half-height tiles stacked
            // on the right.
            case 3:

                positions.add(new ViewInfo(parentWidth / 2, parentHeight, 0, 0));

                positions.add(new ViewInfo(parentWidth / 2, parentHeight / 2, parentWidth / 2, 0));

                positions.add(new ViewInfo(parentWidth / 2, parentHeight / 2, parentWidth / 2,
                        parentHeight / 2));

                break;
            // Two: side by side at half width, e.g. 1777 by 1000 gives two 888 by 1000 tiles at x
            // 0 and 888.
            case 2:

                positions.add(new ViewInfo(parentWidth / 2, parentHeight, 0, 0));

                positions.add(new ViewInfo(parentWidth / 2, parentHeight, parentWidth / 2, 0));

                break;
            // One: the window takes the whole area.
            case 1:

                positions.add(new ViewInfo(parentWidth, parentHeight, 0, 0));

                break;
            default:
                break;
        }
        return positions;
    }

    /**
     * 更新用户麦克风状态
     *
     * @param iUserId 用户ID
     */
    private void muteAudio(String iUserId, boolean iMuted) {
        // Changes only the first window with this id; the teacher's window uses muteTeacherAudio
        // and any other uses muteAudio.
        for (int i = 0; i < mRemoteWindowList.size(); i++) {
            StandardRemoteWindow itemView = mRemoteWindowList.get(i);
            if (itemView.getUserId().equals(iUserId)) {
                if (iUserId.equals(GlobalParams.getInstance().getTeacherId())) {
                    itemView.muteTeacherAudio(iMuted);
                } else {
                    itemView.muteAudio(iMuted);
                }

                break;
            }
        }

        // Writes the mic flag only to the first matching connected entry; the room list is not
        // touched.
        List<UserInfo> allMembers = RoomStore.getInstance().getConnectedUserList();
        if (allMembers != null && allMembers.size() > 0) {
            for (int i = 0; i < allMembers.size(); i++) {
                if (allMembers.get(i).getId().equals(iUserId)) {
                    allMembers.get(i).setMicClosed(iMuted);
                    break;
                }
            }
        }

    }

    /**
     * 更新用户摄像头状态
     *
     * @param iUserId 用户ID
     */
    private void muteVideo(String iUserId, boolean iMuted) {
        // Changes the camera state only on the first matching window.
        for (int i = 0; i < mRemoteWindowList.size(); i++) {
            StandardRemoteWindow itemView = mRemoteWindowList.get(i);
            if (itemView.getUserId().equals(iUserId)) {
                itemView.muteVideo(iMuted);
                break;
            }
        }
        // Unlike muteAudio, every matching connected entry gets the camera flag, because this loop
        // does not break.
        List<UserInfo> allMembers = RoomStore.getInstance().getConnectedUserList();
        if (allMembers != null && allMembers.size() > 0) {
            for (int i = 0; i < allMembers.size(); i++) {
                if (allMembers.get(i).getId().equals(iUserId)) {
                    allMembers.get(i).setCamClosed(iMuted);
                }
            }
        }
    }

    /**
     * 移除指定用户的视频窗口
     *
     * @param iUserId 用户ID
     */
    private void removeVideoWindowById(String iUserId) {
        // Removes the user's window from the list and from the container of the current mode.
        LogAarUtil.i(TAG_CLASS, String.format("removeVideoWindowById userId = %s", iUserId));
        // An empty or null id changes nothing.
        if (TextUtils.isEmpty(iUserId)) {
            return;
        }
        int removePosition = -1;
        for (int i = 0; i < mRemoteWindowList.size(); i++) {
            if (mRemoteWindowList.get(i).getUserId().equals(iUserId)) {
                removePosition = i;
                break;
            }
        }

        if (removePosition != -1) {
            mRemoteWindowList.remove(removePosition);
        }

        // Only the container of the current mode is searched, so a window attached to the other
        // container stays there.
        if (classMode.equals("normal")) {
            if (null != mContainerSmall && mContainerSmall.getChildCount() > 0) {
                for (int i = 0; i < mContainerSmall.getChildCount(); i++) {
                    // Every child of the container is cast to StandardRemoteWindow; the first
                    // child with this id is removed.
                    StandardRemoteWindow itemView = (StandardRemoteWindow) mContainerSmall
                            .getChildAt(i);
                    if (itemView.getUserId().equals(iUserId)) {
                        LogAarUtil.i(TAG_CLASS, String.format("removeVideoWindowById = %s", itemView.getUserId()));
                        mContainerSmall.removeView(itemView);
                        break;
                    }
                }
            }
        } else {
            if (null != mContainerMax && mContainerMax.getChildCount() > 0) {
                for (int i = 0; i < mContainerMax.getChildCount(); i++) {
                    StandardRemoteWindow itemView = (StandardRemoteWindow) mContainerMax
                            .getChildAt(i);
                    if (itemView.getUserId().equals(iUserId)) {
                        mContainerMax.removeView(itemView);
                        break;
                    }
                }
            }
        }
    }

    /**
     * 创建用户视频窗口
     *
     * @param iUserInfo 用户信息
     */
    private StandardRemoteWindow createVideoWindow(UserInfo iUserInfo) {
        // Builds a window for one user and starts its video. The nickname is set only when the
        // user is in the room list, unlike createVideo, which falls back to the id.
        StandardRemoteWindow itemView = new StandardRemoteWindow(activity);
        itemView.setUserId(iUserInfo.getId());
        if (RoomStore.getInstance().findUserById(iUserInfo.getId()) != null) {
            itemView.setNickName(RoomStore.getInstance().findUserById(iUserInfo.getId()).getNickName());
        }

        itemView.showVideoView(itemView.getmVideoLayout(), iUserInfo, activity.getRequestedOrientation(), mRoomLiveHelp);

        return itemView;
    }

    /**
     * 用户进入房间插入对应的视窗
     *
     * @param view window视图
     */
    private void insertUserVideoWindow(StandardRemoteWindow view) {

        // Keeps the teacher at index 0 and the local user at index 1, or at 0 when the list is
        // empty; everyone else is appended.
        if (GlobalParams.getInstance().getTeacherId().equals(view.getUserId())) {
            mRemoteWindowList.add(0, view);
        } else if (view.getUserId().equals(GlobalParams.getInstance().getUID())) {
            if (mRemoteWindowList.size() > 0) {
                mRemoteWindowList.add(1, view);
            } else {
                mRemoteWindowList.add(view);
            }
        } else {
            mRemoteWindowList.add(view);
        }

        // Normal mode adds the view to the small container in the same order: teacher first, local
        // user second, others last.
        if ("normal".equals(classMode)) {
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(singleWidth,
                    singleHeight);
            view.setLayoutParams(params);
            if (GlobalParams.getInstance().getTeacherId().equals(view.getUserId())) {
                mContainerSmall.addView(view, 0);
            } else if (GlobalParams.getInstance().getUID().equals(view.getUserId())) {
                if (mContainerSmall.getChildCount() > 0) {
                    mContainerSmall.addView(view, 1);
                } else {
                    mContainerSmall.addView(view);
                }
            } else {
                mContainerSmall.addView(view);
            }
        } else if ("video".equals(classMode)) {

            if (mRemoteWindowList == null) {
                return;
            }

            // Video mode re-lays out every listed window with the slots for the new count before
            // the new view is attached.
            List<ViewInfo> locations = getViewInfoList(mRemoteWindowList.size());
            if (locations == null) {
                return;
            }

            for (int i = 0; i < mRemoteWindowList.size(); i++) {

                // If the count has no layout, outside 1 to 7, it returns early: the new view is
                // listed but not attached.
                if (locations.size() != mRemoteWindowList.size()) {
                    return;
                }

                ViewInfo viewInfo = locations.get(i);
                StandardRemoteWindow itemView = mRemoteWindowList.get(i);
                SurfaceView surfaceView = (SurfaceView) itemView.getmVideoLayout().getChildAt(0);

                int width = viewInfo.getWidth();
                int height = viewInfo.getHeight();
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, height);
                params.leftMargin = viewInfo.getX();
                params.topMargin = viewInfo.getY();

                // As in onUserSub, the first child surface is put back into its video layout after
                // the layout changes.
                if (surfaceView != null) {
                    mRemoteWindowList.get(i).getmVideoLayout().removeAllViews();
                    mRemoteWindowList.get(i).getmVideoLayout().addView(surfaceView);
                }
                mRemoteWindowList.get(i).setLayoutParams(params);

            }
            mContainerMax.addView(view);

        } else if ("screen".equals(classMode)) { // 老师是分享屏幕，居中显示
            if (GlobalParams.getInstance().getTeacherId().equals(view.getUserId())) {
                int[] screenSize = countScreenSize();
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(screenSize[0], screenSize[1]);
                params.addRule(RelativeLayout.CENTER_IN_PARENT);
                view.displayScreen(isScreen);
                if (view.getAlpha() == 0f) {
                    view.setAlpha(1f);
                }
                view.setLayoutParams(params);
                mContainerMax.addView(view);
            } else {
                // Any other user's window is kept at 5 by 5 pixels, and the local surface moves to
                // userSelfVideoView.
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(5, 5);
                view.setLayoutParams(params);
                mContainerMax.addView(view);
                setTypeSelfVideo(classMode);
            }
        }

    }

    /**
     * Fits mScreenRatio inside the large area. With 1777 by 1000, ratio 2.0 gives 2000 > 1777, so
     * the result is 1777 by 888; ratio 1.5 gives 1500 by 1000.
     */
    private int[] countScreenSize() {
        int[] screenSize = new int[2];
        if (parentHeight * mScreenRatio > parentWidth) { // 按宽度填满
            screenSize[0] = parentWidth;
            screenSize[1] = (int) (parentWidth / mScreenRatio);
        } else {
            screenSize[0] = (int) (parentHeight * mScreenRatio);
            screenSize[1] = parentHeight;
        }
        return screenSize;
    }


    /**
     * 按连麦用户生成窗口列表，已存在的窗口直接复用
     */
    private List<StandardRemoteWindow> createVideoWindowList(final List<UserInfo> connectedUsers) {
        // Returns one window per connected user, in the order of connectedUsers, reusing the
        // window with the same id in mRemoteWindowList.
        List<StandardRemoteWindow> itemViews = new ArrayList<>();
        if (connectedUsers != null && connectedUsers.size() > 0) {
            for (int i = 0; i < connectedUsers.size(); i++) {
                if (mRemoteWindowList != null && mRemoteWindowList.size() > 0) {
                    int localPosition = -1;
                    for (int j = 0; j < mRemoteWindowList.size(); j++) {
                        // Without a break, the last window with a matching id is the one reused.
                        if (connectedUsers.get(i).getId().equals(mRemoteWindowList.get(j).getUserId())) {
                            localPosition = j;
                        }
                    }
                    if (localPosition == -1) {
                        StandardRemoteWindow itemView = createVideo(connectedUsers, i);
                        itemViews.add(itemView);
                    } else {
                        itemViews.add(mRemoteWindowList.get(localPosition));
                    }
                } else {
                    StandardRemoteWindow itemView = createVideo(connectedUsers, i);
                    itemViews.add(itemView);
                }
            }
        }
        return itemViews;

    }

    /**
     * 学生端屏幕共享自己数据显示，默认不显示
     */
    private void setTypeSelfVideo(String clsModel) {
        // In "screen" mode, moves the local surface from the local window into userSelfVideoView
        // and shows it; in any other mode, moves it back and hides that view. userSelfVideoView
        // must be set beforehand.
        String userId = GlobalParams.getInstance().getUID();
        if (clsModel.equals("screen")) { // 自己插入视图获取View
            for (int i = 0; i < mRemoteWindowList.size(); i++) {
                if (userId.equals(mRemoteWindowList.get(i).getUserId())) {
                    StandardRemoteWindow itemView = mRemoteWindowList.get(i);
                    SurfaceView surfaceView = (SurfaceView) itemView.getmVideoLayout()
                            .getChildAt(0);
                    if (null != surfaceView) {
                        itemView.getmVideoLayout().removeView(surfaceView);
                        getUserSelfVideoView().removeAllViews();
                        getUserSelfVideoView().addView(surfaceView);
                        getUserSelfVideoView().setVisibility(View.VISIBLE);
                    }
                }
            }
        } else {
            // Only acts when the self view holds a surface; it goes back into the local user's
            // window.
            SurfaceView surfaceView = (SurfaceView) getUserSelfVideoView().getChildAt(0);
            if (null != surfaceView) {
                for (int i = 0; i < mRemoteWindowList.size(); i++) {
                    if (userId.equals(mRemoteWindowList.get(i).getUserId())) {
                        StandardRemoteWindow itemView = mRemoteWindowList.get(i);
                        getUserSelfVideoView().removeView(surfaceView);
                        itemView.getmVideoLayout().addView(surfaceView);
                        getUserSelfVideoView().setVisibility(View.GONE);
                    }
                }

            }
        }
    }

    /**
     * Same as createVideoWindow but reads the user from a list by index and uses the id as the
     * nickname when the user is not in the room list.
     */
    private StandardRemoteWindow createVideo(List<UserInfo> iUserList, int i) { // 创建View并显示视频
        StandardRemoteWindow itemView = new StandardRemoteWindow(activity);
        itemView.setUserId(iUserList.get(i).getId());
        if (RoomStore.getInstance().findUserById(iUserList.get(i).getId()) != null) {
            itemView.setNickName(RoomStore.getInstance().findUserById(iUserList.get(i).getId()).getNickName());
        } else {
            itemView.setNickName(iUserList.get(i).getId());
        }

        itemView.showVideoView(itemView.getmVideoLayout(), iUserList.get(i), activity.getRequestedOrientation(), mRoomLiveHelp);

        return itemView;
    }

    /**
     * 参数变化 适配窗口变化
     */
    public synchronized void onModeChange(String IclsModel, double ratio, boolean isScreen) {// 横竖屏，模式
        // Clears both containers, re-attaches the listed windows for the new mode, then moves the
        // local surface to match. Synchronized on this manager.
        this.isScreen = isScreen;
        mScreenRatio = ratio;
        classMode = IclsModel;
        mContainerSmall.removeAllViews();
        mContainerSmall.requestLayout();
        mContainerMax.removeAllViews();

        // The field keeps the passed mode, while the layout below uses "video" whenever isScreen
        // is true.
        if (isScreen) { // 老师屏幕共享，转为视频方式
            IclsModel = "video";
        }

        if (!"normal".equals(IclsModel)) {
            mVideoRoot.setVisibility(View.VISIBLE);
        } else {
            mVideoRoot.setVisibility(View.GONE);
        }

        if ("normal".equals(IclsModel)) {// 小窗口模式
            mVideoRoot.setVisibility(View.GONE);

            for (int i = 0; i < mRemoteWindowList.size(); i++) {
                // Index 0, where insertUserVideoWindow puts the teacher, gets the screen display
                // flag.
                if (i == 0) {// 数组容器中第一个
                    mRemoteWindowList.get(i).displayScreen(isScreen);
                }
                // Margins are reset to 0 so that each window sits flush in the LinearLayout.
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(singleWidth,
                        singleHeight);
                params.leftMargin = 0;
                params.topMargin = 0;
                params.rightMargin = 0;
                params.bottomMargin = 0;
                mRemoteWindowList.get(i).setLayoutParams(params);
                mContainerSmall.addView(mRemoteWindowList.get(i));
            }
        } else if ("video".equals(IclsModel)) {
            // Slot i from getViewInfoList goes to window i, as in showConnectedUsers.
            List<ViewInfo> locations = getViewInfoList(mRemoteWindowList.size());
            String teacherId = GlobalParams.getInstance().getTeacherId();
            for (int i = 0; i < mRemoteWindowList.size(); i++) {
                ViewInfo viewInfo = locations.get(i);
                int width = viewInfo.getWidth();
                int height = viewInfo.getHeight();
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, height);
                params.leftMargin = viewInfo.getX();
                params.topMargin = viewInfo.getY();
                mRemoteWindowList.get(i).setLayoutParams(params);

                if (mRemoteWindowList.get(i).getUserId().equals(teacherId)) { // 当前为老师
                    mRemoteWindowList.get(i).displayScreen(isScreen);
                }

                mRemoteWindowList.get(i).setLayoutParams(params);
                mContainerMax.addView(mRemoteWindowList.get(i));
            }
        } else if ("screen".equals(IclsModel)) { // 视频全屏模式
            // Only the teacher window is attached and centred; the other windows stay listed but
            // detached.
            for (int i = 0; i < mRemoteWindowList.size(); i++) {
                if (GlobalParams.getInstance().getTeacherId()
                        .equals(mRemoteWindowList.get(i).getUserId())) {
                    int[] screenSize = countScreenSize();
                    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(screenSize[0], screenSize[1]);
                    params.addRule(RelativeLayout.CENTER_IN_PARENT);
                    mRemoteWindowList.get(i).displayScreen(isScreen);
                    if (mRemoteWindowList.get(i).getAlpha() == 0f) {
                        mRemoteWindowList.get(i).setAlpha(1f);
                    }
                    mRemoteWindowList.get(i).setLayoutParams(params);
                    mContainerMax.addView(mRemoteWindowList.get(i));
                    break;
                }
            }
        }

        // Uses the effective mode, so screen sharing turned into "video" moves the local surface
        // back into its window.
        setTypeSelfVideo(IclsModel);
    }

    public String getClassMode() {
        return classMode;
    }

    /**
     * Null until setUserSelfVideoView is called; setTypeSelfVideo and the screen-mode paths use it
     * directly.
     */
    public FrameLayout getUserSelfVideoView() {
        return userSelfVideoView;
    }

    public void setUserSelfVideoView(FrameLayout userSelfVideoView) {
        this.userSelfVideoView = userSelfVideoView;
    }

    /**
     * Changes only remoteVideoMode; classMode and the layout stay as they are.
     */
    public void setRemoteVideoMode(String mode) {
        remoteVideoMode = mode;
    }

    public String getRemoteVideoMode() {
        return remoteVideoMode;
    }
}
