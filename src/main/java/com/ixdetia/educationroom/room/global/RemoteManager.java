/*
 * Keeps the local user's live state in line with a list of connected users and reloads the shared
 * RoomStore when a room user list arrives. It also derives a single video tile size from the
 * screen width. largebrokenWebConnectList compares RoomStore's connected list with the given list
 * and passes each dropped non-teacher id to controlLive. controlLive acts only when that id
 * belongs to the local user.
 */
package com.ixdetia.educationroom.room.global;

import android.app.Activity;

import com.ixdetia.educationroom.room.messagebean.UserInfo;
import com.ixdetia.educationroom.room.sdk.RoomLiveHelp;
import com.ixdetia.educationroom.uicallbackinterface.LiveViewTypeUI;
import com.ixdetia.educationroom.util.ScreenUtils;

import java.util.ArrayList;
import java.util.List;

public class RemoteManager {

    private static final String TAG_CLASS = RemoteManager.class.getSimpleName();

    private ArrayList<AudioRemoteWindow> mRemoteWindowList = new ArrayList<AudioRemoteWindow>();

    private boolean mGoneUsersVideo;
    private double mScreenRatio;

    //低网络情况 上麦的人列表
    public void largebrokenWebConnectList(List<UserInfo> result, RoomLiveHelp roomHelp, LiveViewTypeUI viewTypeUI) {
        // The teacher id read here is used only to exclude the teacher from being taken off air.
        String teacherId = GlobalParams.getInstance().getTeacherId();
        List<UserInfo> connectedList = RoomStore.getInstance().getConnectedUserList();
        // A null or empty result means no one is kept, so every connected user except the teacher
        // goes to controlLive.
        if (null == result || result.size() <= 0) {
            if (null != connectedList && connectedList.size() > 0) {
                for (int i = 0; i < connectedList.size(); i++) {
                    //不能下播老师
                    if (!connectedList.get(i).getId().equals(teacherId)) {
                        controlLive(connectedList.get(i).getId(), roomHelp, viewTypeUI);
                    }
                }
            }
            return;
        }
        if (null != connectedList && connectedList.size() > 0) {
            for (int i = 0; i < connectedList.size(); i++) {
                boolean isAudio = false;
                // A user counts as kept if its id appears anywhere in result. For example,
                // connected [T, A, B] with result [A] and teacher T sends only B to controlLive.
                for (int j = 0; j < result.size(); j++) {
                    if (connectedList.get(i).getId().equals(result.get(j).getId())) {
                        isAudio = true;
                    }
                }
                //不能下播老师
                if (!isAudio && !connectedList.get(i).getId().equals(teacherId)) {
                    controlLive(connectedList.get(i).getId(), roomHelp, viewTypeUI);
                }
            }
        }
    }

    /**
     * Ids other than the local UID fall through with no effect, so the callers above change only
     * this device's audio and view, passing true to both calls.
     */
    private void controlLive(String userId, RoomLiveHelp roomHelp, LiveViewTypeUI viewTypeUI) {
        if (userId.equals(GlobalParams.getInstance().getUID())) {
            roomHelp.controlLocalAudio(true);
            viewTypeUI.liveViewType(userId, true);
        }
    }

    private int singleWidth;
    private int singleHeight;
    private int parentWidth;
    private int parentHeight;
    //显示区域的高度,去除网络状态
    private int netBarHeight;
    private String mode = "normal";
    private int mNotchHeight;
    private Activity activity;

    public RemoteManager(Activity activity) {
        this.activity = activity;
        // Tile width is 116/640 of the screen width, so 1280 px gives 232 px. Height keeps an
        // 11:16 ratio, giving 232 * 11 / 16 = 159 px after integer division.
        singleWidth = ScreenUtils.getScreenWidth(activity) * 116 / 640;
        singleHeight =singleWidth * 11 / 16;
        mNotchHeight=ScreenUtils.getNotchHeight(activity);
    }

    /**
     * //用户进入房间
     **/
    public void onUserListJoinRoom(List<UserInfo> result, int userNum, List<UserInfo> connectdeResult) {
        // Both lists are emptied before replacement. addRoomUsers takes the caller's list object
        // and count as given, rather than counting the list.
        RoomStore.getInstance().removeAllRoomUsers();
        RoomStore.getInstance().removeAllConnectedUsers();
        RoomStore.getInstance().addRoomUsers(result, userNum);
        RoomStore.getInstance().setConnectedUserList(connectdeResult);
    }



    public String getMode() {
        return mode;
    }

}
