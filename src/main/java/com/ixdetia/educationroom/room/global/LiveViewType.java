/*
 * Decides whether to show the raise-hand and menu buttons, using the room's connected-user list
 * from RoomStore and the ids in GlobalParams. Every path sets the button's visibility and
 * background drawable. liveRaiseHand and modeTypeHand both check whether the local uid is in the
 * connected list; modeTypeMenu uses the same check for the menu button. The handApplyIn flag, set
 * by handApplyInType and cleared only in the teacher branch of liveRaiseHand, makes
 * handViewVisible show the disabled hand icon.
 */
package com.ixdetia.educationroom.room.global;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.ixdetia.educationroom.R;
import com.ixdetia.educationroom.room.messagebean.UserInfo;

import java.util.List;

public class LiveViewType {

    /**
     * True once a hand-raise request is made; while true, showing the hand button uses the
     * disabled icon.
     */
    private boolean handApplyIn = false;


    /**
     * The context is ignored; the object keeps no reference to it.
     */
    public LiveViewType(Context mContext) {

    }

    public boolean isHandApplyIn() {
        return handApplyIn;
    }

    public void setHandApplyIn(boolean handApplyIn) {
        this.handApplyIn = handApplyIn;
    }

    /**
     * Returns whether the local uid is in the connected list. The type argument is compared with
     * user ids: for a teacher id the flag is reset and the button shown, and for the local uid the
     * button is shown. For example, with uid "12", teacher "1", connected ["5"] and type "1", the
     * teacher branch shows the button once and the method returns false.
     */
    public boolean liveRaiseHand(
            Activity activity, ImageView liveHandButton , String type) {
        List<UserInfo> connectedUserList = RoomStore.getInstance().getConnectedUserList();
        boolean isInClass = false;
        String uId = GlobalParams.getInstance().getUID();
        String teacherId = GlobalParams.getInstance().getTeacherId();
        // A null or empty list counts as not connected, so the method returns false.
        if (connectedUserList != null && connectedUserList.size()>0) {
            for (int i = 0; i < connectedUserList.size(); i++) {
                UserInfo userInfo = connectedUserList.get(i);
                if (userInfo.getId().equals(uId)) {
                    isInClass = true;
                }
            }
        }

        //老师且不在连麦人员列表，重置举手状态并显示举手
        if (type.equals(teacherId) && !isInClass) {
            // Clearing the flag first makes handViewVisible draw the normal icon, not the disabled
            // one.
            setHandApplyIn(false);
            handViewVisible(activity,liveHandButton,type);
        }

        //不在连麦人员列表，显示举手
        if (!isInClass) {
            // A type that is neither the local uid nor the teacher id leaves the button unchanged
            // and still returns false.
            if (type.equals(uId)) {//学生判断显示或隐藏
                handViewVisible(activity,liveHandButton,type);
            }
            return false;
        } else {
            handViewGone(activity,liveHandButton,type);
            return true;
        }
    }

    public boolean handViewGone(
            Activity activity, ImageView liveHandButton , String type) {
        // Resets the icon to normal while hiding, so the next show starts from the normal look
        // unless the flag is set.
        liveHandButton.setClickable(true);
        liveHandButton.setBackground(activity.getResources().getDrawable(R.drawable.icon_hand_normal));
        liveHandButton.setVisibility(View.GONE);
        return true;
    }

    public boolean handViewVisible(Activity activity, ImageView liveHandButton, String type) {
        liveHandButton.setVisibility(View.VISIBLE);
        // The button stays clickable even with the disabled icon; only the drawable shows the
        // pending request.
        if (isHandApplyIn()) {
            liveHandButton.setBackground(activity.getResources().getDrawable(R.drawable.icon_hand_disable));
        } else {
            liveHandButton.setBackground(activity.getResources().getDrawable(R.drawable.icon_hand_normal));
        }
        liveHandButton.setClickable(true);
        return true;
    }

    /**
     * Marks the request as made and shows the disabled icon right away.
     */
    public void handApplyInType(Activity activity, ImageView liveHandButton) {
        liveHandButton.setVisibility(View.VISIBLE);
        liveHandButton.setBackground(activity.getResources().getDrawable(R.drawable.icon_hand_disable));
        setHandApplyIn(true);
    }


    public boolean menuViewVisible(Activity activity, ImageView liveMenuButton) {
        liveMenuButton.setVisibility(View.VISIBLE);
        liveMenuButton.setBackground(activity.getResources().getDrawable(R.drawable.icon_menu_normal));
        return true;
    }

    public boolean menuViewGone(Activity activity, ImageView liveMenuButton) {
        liveMenuButton.setVisibility(View.GONE);
        liveMenuButton.setBackground(activity.getResources().getDrawable(R.drawable.icon_menu_normal));
        return true;
    }

    /**
     * In "normal" or "video" mode the hand shows only when the local uid is not connected;
     * "screen" always hides it, and any other mode leaves it unchanged. Unlike liveRaiseHand, the
     * list and mode must be non-null here, or a NullPointerException is thrown.
     */
    public void modeTypeHand(
            Activity activity, ImageView liveHandButton , String type, String mode) {
        String uId = GlobalParams.getInstance().getUID();
        List<UserInfo> connectedUserList = RoomStore.getInstance().getConnectedUserList();
        int connData = -1;
        if (mode.equals("normal") || mode.equals("video")) {
            // Scans the whole list; any match sets connData to an index, so only -1 versus not -1
            // matters.
            for (int i = 0; i < connectedUserList.size(); i++) {
                if (uId.equals(connectedUserList.get(i).getId())) {
                    connData = i;
                }
            }
            if (connData == -1) {
                handViewVisible(activity,liveHandButton,type);
            } else {
                handViewGone(activity,liveHandButton,type);
            }

        } else if (mode.equals("screen")) {
            handViewGone(activity,liveHandButton,type);
        }
    }

    /**
     * The opposite of modeTypeHand: in "normal" or "video" mode the menu shows only for a
     * connected uid, "screen" hides it, and other modes leave it alone.
     */
    public void modeTypeMenu(
            Activity activity, ImageView liveMenuButton , String type, String mode) {
        String uId = GlobalParams.getInstance().getUID();
        List<UserInfo> connectedUserList = RoomStore.getInstance().getConnectedUserList();
        int connData = -1;
        if (mode.equals("normal") || mode.equals("video")) {
            for (int i = 0; i < connectedUserList.size(); i++) {
                if (uId.equals(connectedUserList.get(i).getId())) {
                    connData = i;
                }
            }
            if (connData == -1) {
                menuViewGone(activity,liveMenuButton);
            } else {
                menuViewVisible(activity,liveMenuButton);
            }

        } else if (mode.equals("screen")) {
            menuViewGone(activity,liveMenuButton);
        }
    }
}
