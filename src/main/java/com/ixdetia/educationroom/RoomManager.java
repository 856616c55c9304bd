/*
 * Process-wide singleton that lets the host app receive room errors and supply a share popup. The
 * host registers a RoomErrorInterface; setError forwards a numeric code to it, and setShareWindow
 * asks it to build a PopupWindow that showShareWindow later displays. setBaseUrl writes the shared
 * Constant.BaseUrl that JoinEducationActivity loads in its web view.
 */
package com.ixdetia.educationroom;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.widget.PopupWindow;

import com.ixdetia.educationroom.constant.Constant;

public class RoomManager {
    /**
     * Codes 1001, 1003 and 1004 are reported by JoinEducationActivity's failure callbacks.
     */
    public static final int ERROR_CODE_COURSE_INFO_FAILED = 1001;//获取课程信息失败
    public static final int ERROR_CODE_GET_USER_INFO_FAILED = 1003;//获取用户信息失败
    public static final int ERROR_CODE_GET_SERVER_INFO_FAILED = 1004;//获取服务器信息失败
    public static final int ERROR_CODE_UPDATE_SAFE_KEY_FAILED = 1002;//更新安全key失败
    public static final int ERROR_CODE_ENTER_ROOM_TIMEOUT = 2001;//加入直播间超时
    public static final int ERROR_CODE_ENTER_ROOM_VERIFY_FAILED = 2002;//加入直播间验证未通过
    public static final int ERROR_CODE_ENTER_ROOM_SOCKET_DISCONNECTED = 2105;//socket断开连接
    public static final int ERROR_CODE_ENTER_ROOM_FAILED = 2005;//加入直播间失败
    public static final int ERROR_CODE_ENTER_ROOM_UNKNOW = 2004;//未知错误
    public static final int ERROR_CODE_ENTER_ROOM_DISCONNECTED = 2006;//未加入直播间，网络断开
    public static final int ERROR_CODE_ENTER_ROOM_NUMBER_FULL = 2104;//直播间人数已满
    public static final int ERROR_CODE_SOCKET_DISCONNECTED = 2007;//加入直播间时，socket断开
    public static final int ERROR_CODE_COURSE_END = 2201;//直播结束
    private static RoomManager instance;

    /**
     * Double-checked locking, so only the first caller creates the instance.
     */
    public static RoomManager getInstance() {
        if (instance == null) {
            synchronized (RoomManager.class) {
                if (instance == null) {
                    instance = new RoomManager();
                }
            }
        }
        return instance;
    }

    /**
     * Must be called before JoinEducationActivity receives its location reply, since initWebView
     * loads this URL.
     */
    public void setBaseUrl(String baseUrl){
        Constant.BaseUrl = baseUrl;
    }

    private RoomErrorInterface mRoomErrorInterface;

    public RoomErrorInterface getRoomErrorInterface() {
        return mRoomErrorInterface;
    }

    public void setRoomErrorInterface(RoomErrorInterface roomErrorInterface) {
        mRoomErrorInterface = roomErrorInterface;
    }

    /**
     * With no listener registered, the code is silently dropped.
     */
    public void setError(int errorNo) {
        if (mRoomErrorInterface != null) {
            mRoomErrorInterface.onRoomError(errorNo);
        }
    }

    private PopupWindow mShareWindow;

    /**
     * A popup is built only when a listener is registered. It is stored for showShareWindow, and a
     * later call replaces it.
     */
    public void setShareWindow(Activity mContext, String classNAme, String shareUrl, String subject,
                               String classTitle, String shareImageUrl, String classId) {
        if (mRoomErrorInterface != null) {
            mShareWindow = mRoomErrorInterface.showShareWindow(mContext, classNAme, shareUrl,
                    subject, classTitle, shareImageUrl, classId);
        }
    }

    /**
     * Shows the popup at the bottom of the window holding v; nothing happens until setShareWindow
     * has produced a popup.
     */
    public void showShareWindow(View v) {
        if (mRoomErrorInterface != null && mShareWindow != null) {
            mShareWindow.showAtLocation(v, Gravity.BOTTOM, 0, 0);
        }
    }

    private void RoomManager() {
    }

    public interface RoomErrorInterface {
        void onRoomError(int errorNo);

        PopupWindow showShareWindow(Activity mContext, String classNAme, String shareUrl,
                                    String subject, String classTitle, String shareImageUrl, String classId);
    }
}
