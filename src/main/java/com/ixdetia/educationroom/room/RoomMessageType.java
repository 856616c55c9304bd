/*
 * Decodes each JSON signalling message from the room socket and turns it into a call on a
 * RoomSocketMsg callback, sending an acknowledgement back to the server for many of them.
 * appendData first reads messageType and error_info. It settles errno 104 or 105, the errno-101
 * user-info case and server acks before it reaches the per-type switch. The switch reads the data
 * object and passes the callback single fields, Gson-built beans or the raw message text. For most
 * request types it then calls sendServerAck, which echoes the sequence id and type along with the
 * room and user ids from GlobalParams. The callback set at construction is the only state kept.
 */
package com.ixdetia.educationroom.room;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.networkbench.agent.impl.instrumentation.NBSGsonInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.ixdetia.educationroom.base.BaseResponse;
import com.ixdetia.educationroom.constant.Constant;
import com.ixdetia.educationroom.room.bean.JoinResDataBean;
import com.ixdetia.educationroom.room.global.GlobalParams;
import com.ixdetia.educationroom.room.messagebean.StreamSwitchBean;
import com.ixdetia.educationroom.room.messagebean.SwitchModeBean;
import com.ixdetia.educationroom.room.messagebean.UserInfo;
import com.ixdetia.educationroom.util.LogAarUtil;
import com.ixdetia.educationroom.util.SendUtils;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class RoomMessageType {

    /**
     * Receives every decoded event; it is set only by the constructor, so each instance feeds
     * exactly one callback.
     */
    private RoomSocketMsg mRoomInstance;

    private static final String TAG_CLASS = "RoomMessageType";

    private static final String SCREEN_RATIO = "screenRatio";

    private static final String MODE = "mode";

    private static final String MIC_CLOSED = "micClosed";

    private static final String CAM_CLOSED = "camClosed";

    private static final String CLASS_ON = "classOn";

    private static final String WHITEBOARD_ACCESS = "whiteBoardAccess";

    private static final String SELECTOR_STATE = "selectorState";

    private static final String SELECTOR_OPTIONS = "selectorOptions";

    private static final String SELECTOR_CORRECT = "selectorCorrect";

    private static final String SELECTOR_ID = "selectorUserId";

    private static final String TROPHY_COUNT = "trophyCount";

    private static final String CHAT_ALL_BANNED = "chatAllBanned";

    private static final String CHAT_BANNED = "chatBanned";

    /*连麦人员信息*/
    private static final String CONNECTED_USERS = "connectedUsers";

    /*房间人员列表*/
    private static final String USERS = "users";

    private static final String USER_NUM = "userNum";

    /**
     * Nested object whose errno decides the early exits in appendData before any per-type
     * handling.
     */
    private static final String ERROR_INFO = "error_info";


    public RoomMessageType(RoomSocketMsg roomSocketMsg) {
        mRoomInstance = roomSocketMsg;
    }

    /**
     * Handles one message synchronously on the caller's thread. The sequence id is used only to
     * echo acknowledgements. Types not listed in the switch fall through with no callback and no
     * ack. Only JSONException is caught, so other failures, such as a non-numeric screenRatio or
     * malformed Gson input, leave this method as exceptions.
     */
    public void appendData(String jsonText, String sSeqID) {

        try {
            JSONObject json = NBSJSONObjectInstrumentation.init(jsonText);
            String type = json.optString("messageType");
            LogAarUtil.i(TAG_CLASS, String.format("type: %s, json: %s, sSeqID: %s", type, json, sSeqID));

            // optString gives the nested object's JSON text, or an empty string when error_info is
            // absent. Gson returns null for empty input, so a missing error_info counts as errno 0
            // and processing goes on.
            String errorInfoString = json.optString(ERROR_INFO);
            Gson gsonErrorinfo = new Gson();
            BaseResponse.ErrorInfoBean errorInfoBean = NBSGsonInstrumentation.fromJson(gsonErrorinfo, errorInfoString, BaseResponse.ErrorInfoBean.class);
            int errno = errorInfoBean == null ? 0 : errorInfoBean.getErrno();

            // These two errno values end handling for any message type: the callback's error is
            // called and no ack is sent.
            if (errno == 104 || errno == 105) {
                mRoomInstance.error(errno);
                return;
            } else if ("user_info_res".equals(type) && errno == 101) {
                JSONObject userJson = json.optJSONObject("data");
                String userId = userJson.optString("userId");

                String userName = String.format("用户%s", userId);
                String userAvatar = Constant.EMPTY_AVATAR;

                UserInfo userInfo = new UserInfo(userId, userName, userAvatar);
                mRoomInstance.getUserInfo(userInfo);
                return;
            } else if ("server_2_app_ack".equals(type)) {
                LogAarUtil.d(TAG_CLASS, "SERVER_2_APP_ACK_REQ : " + jsonText);
                return;
            }

            // Shared by the cases below; userId is read up front and is an empty string when the
            // data object lacks it.
            JSONObject data = json.optJSONObject("data");
            String userId = data.optString("userId");
            switch (type) {
                case "chat_req":
                    mRoomInstance.receiveTextMessage(jsonText);
                    break;

                case "join_res":
                    //初次进入房间，获取房间人员信息

                    Gson gsonAll = new Gson();
                    // Deserialised from the whole message text rather than from data, because the
                    // bean also carries error_info, which is checked below.
                    JoinResDataBean joinResDataBean = NBSGsonInstrumentation.fromJson(gsonAll, jsonText, JoinResDataBean.class);
                    List<UserInfo> users = joinResDataBean.getData().getUsers();
                    List<UserInfo> connectedUsers = joinResDataBean.getData().getConnectedUsers();
                    String mScreenRatio = joinResDataBean.getData().getScreenRatio();
                    // An absent or empty ratio defaults to 1.0 here; a value such as "1.5" parses
                    // to 1.5.
                    double screenRatio = TextUtils.isEmpty(mScreenRatio) ? 1.0 : Double.parseDouble(mScreenRatio);
                    // The self-join callback fires only when errno is 1, but the ack below is sent
                    // either way.
                    if (joinResDataBean.getError_info().getErrno() == 1) {
                        mRoomInstance.onUserSelfJoinRoom(joinResDataBean, screenRatio, users, connectedUsers);
                    }
                    sendServerAck(sSeqID, type);
                    break;
                case "join_req":
                    //广播，有新用户进入教室
                    String join_userInfoDate = !(data instanceof JSONObject) ? data.toString()
                        : NBSJSONObjectInstrumentation.toString(data);
                    // The data object's JSON text is parsed again by Gson into a UserInfo for the
                    // member who just joined.
                    Gson join_gson = new Gson();
                    UserInfo join_userInfo = NBSGsonInstrumentation.fromJson(join_gson, join_userInfoDate, UserInfo.class);
                    mRoomInstance.onMemberJoinRoom(join_userInfo);
                    sendServerAck(sSeqID, type);
                    break;

                case "join_notify_res":
                    //房间人员列表

                    mRoomInstance.roomPersonnelList(jsonText);

                    break;
                case "leave_req":
                    //有人离开教室
                    mRoomInstance.kickOutRoom(userId);
                    sendServerAck(sSeqID, type);
                    break;

                case "connect_req":
                    // 老师接受连麦
                    mRoomInstance.agreeConnectMic(userId);
                    sendServerAck(sSeqID, type);

                    break;
                case "refuse_connect_req":
                    //老师拒绝连麦
                    mRoomInstance.refuseConnectMic(userId);
                    sendServerAck(sSeqID, type);

                    break;

                case "disconnect_req":
                    //取消连麦
                    mRoomInstance.interruptMic(userId);
                    sendServerAck(sSeqID, type);

                    break;

                case "document_content_broadcast_req":
                    //文档通知
                    mRoomInstance.roomDocConect(jsonText);
                    break;

                case "control_chat_req":
                    //单人禁言
                    boolean chatBanned = data.optBoolean(CHAT_BANNED);
                    // optBoolean yields false when chatBanned is missing, so such a message lifts
                    // the user's ban.
                    if (chatBanned) {
                        mRoomInstance.forbidUserSpeak(userId);
                    } else {
                        mRoomInstance.allowUserSpeak(userId);
                    }
                    sendServerAck(sSeqID, type);
                    break;

                case "control_chat_all_req":
                    //全员禁言
                    boolean chatAllBanned = data.optBoolean(CHAT_ALL_BANNED);
                    // A missing chatAllBanned also reads as false and lifts the room-wide ban.
                    if (chatAllBanned) {
                        mRoomInstance.forbidAllSpeak();
                    } else {
                        mRoomInstance.allowAllSpeak();
                    }
                    sendServerAck(sSeqID, type);
                    break;

                case "control_class_req":
                    //控制上下课
                    boolean classOn = data.optBoolean(CLASS_ON);
                    // A missing classOn reads as false and is handled as the end of class; both
                    // callbacks get the raw message text.
                    if (classOn) {
                        // 上课
                        mRoomInstance.courseStart(jsonText);
                    } else {
                        // 下课
                        mRoomInstance.courseLeave(jsonText);
                    }
                    sendServerAck(sSeqID, type);
                    break;

                case "award_trophy_req":
                    //奖杯
                    int trophyCount = data.optInt(TROPHY_COUNT);
                    mRoomInstance.trophyAward(userId, trophyCount);
                    sendServerAck(sSeqID, type);
                    break;

                case "update_selector_req":
                    //答题状态
                    String selectorState = data.optString(SELECTOR_STATE);
                    String selectorOptions = data.optString(SELECTOR_OPTIONS);
                    String selectorCorrect = data.optString(SELECTOR_CORRECT);
                    String selectorId = data.optString(SELECTOR_ID);

                    // The argument order differs from the read order: options, correct answer,
                    // state, then the selector user id.
                    mRoomInstance.statrAnswer(selectorOptions, selectorCorrect, selectorState, selectorId);
                    sendServerAck(sSeqID, type);
                    break;

                case "selector_reply_req":
                    //答题

                    mRoomInstance.statisicsAnswer(jsonText);
                    break;

                case "control_whiteboard_req":
                    //画板开关
                    boolean openboard = data.optBoolean(WHITEBOARD_ACCESS);
                    if (openboard) {
                        mRoomInstance.whiteboardAccess(userId);
                    } else {
                        mRoomInstance.cancelWhiteboardAccess(userId);
                    }
                    sendServerAck(sSeqID, type);
                    break;

                case "control_cam_req":
                    //摄像头开关
                    boolean muteVideo = data.optBoolean(CAM_CLOSED);
                    // camClosed is passed unchanged, so true means the camera is closed; camera
                    // and mic changes are not acknowledged.
                    mRoomInstance.videoStatusChanged(userId, muteVideo);
                    break;

                case "control_mic_req":
                    //麦克风开关
                    boolean muteAudio = data.optBoolean(MIC_CLOSED);
                    mRoomInstance.audioStatusChanged(userId, muteAudio);
                    break;

                case "switch_mode_req":
                    //视频 音频模式切换

                    Gson gson = new Gson();
                    SwitchModeBean switchModeBean = NBSGsonInstrumentation.fromJson(gson, jsonText, SwitchModeBean.class);
                    String switchMode = switchModeBean.getData().getMode();
                    String mScreenRatio1 = switchModeBean.getData().getScreenRatio();
                    // Unlike join_res, an absent ratio here defaults to 0.0.
                    double screenRatio1 = TextUtils.isEmpty(mScreenRatio1) ? 0.0 : Double.parseDouble(mScreenRatio1);

                    mRoomInstance.modeChangeReq(switchMode, screenRatio1);
                    sendServerAck(sSeqID, type);
                    break;

                // Reached only when errno is neither 101 nor 104/105; the data object is decoded
                // into a full UserInfo and no ack is sent.
                case "user_info_res":
                    //获取玩家信息
                    String user_info_date = !(data instanceof JSONObject) ? data.toString()
                        : NBSJSONObjectInstrumentation.toString(data);
                    Gson user_info_gson = new Gson();
                    UserInfo user_info = NBSGsonInstrumentation.fromJson(user_info_gson, user_info_date, UserInfo.class);
                    mRoomInstance.getUserInfo(user_info);
                    break;

                // Stream open and close each deliver a StreamSwitchBean decoded from data and send
                // no ack.
                case "stream_open_req":
                    //获流地址成功
                    String open_date = !(data instanceof JSONObject) ? data.toString()
                        : NBSJSONObjectInstrumentation.toString(data);
                    Gson open_gson = new Gson();
                    StreamSwitchBean streamBean = NBSGsonInstrumentation.fromJson(open_gson, open_date, StreamSwitchBean.class);
                    mRoomInstance.streamOpened(streamBean);

                    break;

                case "stream_close_req":
                    //流关闭
                    String close_date = !(data instanceof JSONObject) ? data.toString()
                        : NBSJSONObjectInstrumentation.toString(data);
                    Gson close_gson = new Gson();
                    StreamSwitchBean closeBean = NBSGsonInstrumentation.fromJson(close_gson, close_date, StreamSwitchBean.class);
                    mRoomInstance.streamClosed(closeBean);

                    break;

            }

        } catch (JSONException e) {
            LogAarUtil.e(TAG_CLASS, "error : " + e.getLocalizedMessage());
            e.printStackTrace();
        }
    }

    /**************************************************信令消息响应**********************************************/

    private void sendServerAck(String sSeqID, String type) {
        // The ack uses whatever room id and user id GlobalParams holds at the moment the message
        // is handled.
        SendUtils.sendApp2ServerAck(sSeqID, GlobalParams.getInstance().getRoomId(),
            GlobalParams.getInstance().getUID(), type);
    }

}
