/*
 * Builds classroom signalling messages and sends them as JSON text over the websocket service held
 * in Constant.wsService. Most methods fill a payload object tagged with a message type string,
 * serialize it to JSON, and put that string as sData inside a ChatTransMsg envelope. The envelope
 * also carries the source user, the room as group id, the app id from GlobalParams and a sequence
 * id from getSeqId, and is then serialized again and sent. The join request and the ack use their
 * own envelope classes instead. No method returns a result, and nothing is sent while wsService is
 * null.
 */
package com.ixdetia.educationroom.util;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.networkbench.agent.impl.instrumentation.NBSGsonInstrumentation;
import com.ixdetia.educationroom.constant.Constant;
import com.ixdetia.educationroom.data.CourseInfo;
import com.ixdetia.educationroom.room.bean.JoinRoomData;
import com.ixdetia.educationroom.room.global.GlobalParams;
import com.ixdetia.educationroom.room.global.RoomStore;
import com.ixdetia.educationroom.room.messagebean.AnswerBean;
import com.ixdetia.educationroom.room.messagebean.App2ServerAckMessage;
import com.ixdetia.educationroom.room.messagebean.AudioBean;
import com.ixdetia.educationroom.room.messagebean.BaseData;
import com.ixdetia.educationroom.room.messagebean.BaseMessage;
import com.ixdetia.educationroom.room.messagebean.ChatMessageBean;
import com.ixdetia.educationroom.room.messagebean.ChatTransMsg;
import com.ixdetia.educationroom.room.messagebean.JoinRoomMessage;
import com.ixdetia.educationroom.room.messagebean.LeaveBean;
import com.ixdetia.educationroom.room.messagebean.StreamSwitchBean;
import com.ixdetia.educationroom.room.messagebean.UserInfo;
import com.ixdetia.educationroom.room.messagebean.VideoBean;

import java.util.List;

/**
 * <p>
 * 描述：发送消息的统一调度中心，组装数据结构，调用socket发送 <p>
 */
public class SendUtils {

    /**
     * 申请上麦的请求
     *
     * @param mClassId 房间ID
     * @param teacherId 老师ID
     * @param mUserId 学生ID
     */
    public static void applyConnectMic(String mClassId, String teacherId, String mUserId) {
        // The payload here is only the user id string, so the data field is written as a plain
        // JSON string, not an object. Unlike the leave, mic and camera messages, eChatDataType is
        // never set, so it keeps whatever value a new ChatTransMsg starts with.
        BaseMessage baseMessage = new BaseMessage();
        BaseData<String> data = new BaseData<>();
        data.setMessageType("apply_connect_req");
        data.setData(mUserId);
        Gson gson = new Gson();
        // The inner payload is serialized first and stored as a string field of the envelope, so
        // the receiver gets JSON nested as an escaped string inside the outer JSON and must decode
        // it twice.
        String dataJson = NBSGsonInstrumentation.toJson(gson, data);

        ChatTransMsg transMsg = new ChatTransMsg();
        transMsg.setnDstUserID(teacherId);
        transMsg.setnSrcUserID(mUserId);
        transMsg.setnGroupID(mClassId);
        transMsg.setsAppID(GlobalParams.getInstance().getAppId());
        // Every message gets a fresh sequence id built from the global prefix, the room id, its
        // own message type and the current time; see getSeqId.
        transMsg.setsSeqID(getSeqId(GlobalParams.getInstance().getsSeqID(), mClassId, "apply_connect_req"));
        transMsg.setsData(dataJson);

        baseMessage.setChatTransMsg(transMsg);
        // If the socket service is null the message is dropped silently: there is no retry, queue
        // or return value, so callers cannot tell whether anything was sent.
        if (Constant.wsService != null) {
            Constant.wsService.sendRequest(NBSGsonInstrumentation.toJson(gson, baseMessage));
        }

    }


    /**
     * 退出房间通知
     *
     * @param mClassId 房间ID
     * @param mUserId  自己的房间ID
     */
    public static void sendExitRoomMessage(String mClassId, String mUserId) {
        BaseMessage baseMessage = new BaseMessage();
        // BaseData is used raw here, and Gson writes the LeaveBean stored in its data field by
        // that object's runtime class.
        BaseData baseData = new BaseData();
        baseData.setMessageType("leave_req");
        LeaveBean leaveBean = new LeaveBean(mUserId);
        baseData.setData(leaveBean);
        Gson gson = new Gson();
        String dataJson = NBSGsonInstrumentation.toJson(gson, baseData);

        ChatTransMsg transMsg = new ChatTransMsg();
        // Type 2 is set on the leave, mic and camera messages, type 1 on the answer, and type 5 on
        // the user info request. The connect request, chat and stream messages leave it unset.
        transMsg.seteChatDataType(2);
        transMsg.setnSrcUserID(mUserId);
        transMsg.setnGroupID(mClassId);
        transMsg.setsAppID(GlobalParams.getInstance().getAppId());
        transMsg.setsSeqID(getSeqId(GlobalParams.getInstance().getsSeqID(), mClassId, "leave_req"));
        transMsg.setsData(dataJson);

        baseMessage.setChatTransMsg(transMsg);
        if (Constant.wsService != null) {
            Constant.wsService.sendRequest(NBSGsonInstrumentation.toJson(gson, baseMessage));
        }
    }


    /**
     * 改变音频的发送
     *
     * @param mUserId  自己的房间ID
     * @param mClassId 房间ID
     * @param mute
     */
    public static void sendAudioChangedMessage(String mUserId, String mClassId, boolean mute) {
        BaseMessage baseMessage = new BaseMessage();
        BaseData baseData = new BaseData();
        // Only the flag passed in is announced to the room. This method does not change any local
        // microphone state.
        AudioBean audioBean = new AudioBean(mUserId, mute);
        baseData.setMessageType("control_mic_req");
        baseData.setData(audioBean);
        Gson gson = new Gson();
        String dataJson = NBSGsonInstrumentation.toJson(gson, baseData);

        ChatTransMsg transMsg = new ChatTransMsg();
        transMsg.seteChatDataType(2);
        transMsg.setnSrcUserID(mUserId);
        // The destination is set to an empty string, so the message names no single recipient and
        // is addressed by the room id in nGroupID.
        transMsg.setnDstUserID("");
        transMsg.setnGroupID(mClassId);
        transMsg.setsAppID(GlobalParams.getInstance().getAppId());
        transMsg.setsSeqID(getSeqId(GlobalParams.getInstance().getsSeqID(), mClassId, "control_mic_req"));
        transMsg.setsData(dataJson);

        baseMessage.setChatTransMsg(transMsg);
        if (Constant.wsService != null) {
            Constant.wsService.sendRequest(NBSGsonInstrumentation.toJson(gson, baseMessage));
        }
    }


    /**
     * 改变视频的发送
     *
     * @param mUserId  自己的房间ID
     * @param mClassId 房间ID
     * @param mute
     */
    public static void sendVideoChangedMessage(final String mUserId, String mClassId, boolean mute) {
        BaseMessage baseMessage = new BaseMessage();
        BaseData baseData = new BaseData();
        // Built exactly like sendAudioChangedMessage, differing only in the bean class and the
        // "control_cam_req" type.
        VideoBean vbean = new VideoBean(mUserId, mute);
        baseData.setMessageType("control_cam_req");
        baseData.setData(vbean);
        Gson gson = new Gson();
        String dataJson = NBSGsonInstrumentation.toJson(gson, baseData);

        ChatTransMsg transMsg = new ChatTransMsg();
        transMsg.seteChatDataType(2);
        transMsg.setnSrcUserID(mUserId);
        transMsg.setnDstUserID("");
        transMsg.setnGroupID(mClassId);
        transMsg.setsAppID(GlobalParams.getInstance().getAppId());
        transMsg.setsSeqID(getSeqId(GlobalParams.getInstance().getsSeqID(), mClassId, "control_cam_req"));
        transMsg.setsData(dataJson);

        baseMessage.setChatTransMsg(transMsg);
        if (Constant.wsService != null) {
            Constant.wsService.sendRequest(NBSGsonInstrumentation.toJson(gson, baseMessage));
        }
    }

    /**
     * 发送文字聊天的消息
     *
     * @param mClassId 房间ID
     * @param mUserId  自己的房间ID
     * @param txt      发送的文字消息
     * @param from     消息类型
     */
    public static void sendTextMessage(String mClassId, String mUserId, String txt, String from) {
        BaseMessage baseMessage = new BaseMessage();
        // Chat messages carry score 65 and the stream open and close messages carry 95. Every
        // other message here leaves the score unset.
        baseMessage.setMsgScore(65);
        ChatTransMsg transMsg = new ChatTransMsg();
        BaseData baseData = new BaseData();
        ChatMessageBean chatMessageBean = new ChatMessageBean();
        chatMessageBean.setContent(txt);
        chatMessageBean.setType(from);
        chatMessageBean.setUserId(mUserId);
        // The timestamp is taken from the device clock when the message is built, not when the
        // server receives it.
        chatMessageBean.setTime(System.currentTimeMillis());
        baseData.setMessageType("chat_req");
        baseData.setData(chatMessageBean);

        transMsg.setsAppID(GlobalParams.getInstance().getAppId());
        Gson gson = new Gson();
        String dataJson = NBSGsonInstrumentation.toJson(gson, baseData);

        transMsg.setsData(dataJson);
        transMsg.setnSrcUserID(mUserId);
        transMsg.setnDstUserID("");
        transMsg.setnGroupID(mClassId);
        transMsg.setsSeqID(getSeqId(GlobalParams.getInstance().getsSeqID(), mClassId, "chat_req"));

        baseMessage.setChatTransMsg(transMsg);
        if (Constant.wsService != null) {
            Constant.wsService.sendRequest(NBSGsonInstrumentation.toJson(gson, baseMessage));
        }
    }

    /**
     * 提交答案
     *
     * @param mClassId 房间ID
     * @param mUserId  自己的房间ID
     * @param answer   提交的答案
     */
    public static void sendCommitAnswerMessage(String mClassId, String mUserId, String answer) {
        // Picks the recipients of the answer from the locally cached room user list, not from the
        // server.
        List<UserInfo> userInfoList = RoomStore.getInstance().getRoomUserList();
        String teacherId = null, assistantId = null, dstUserId = null;
        if (userInfoList != null && userInfoList.size() > 0) {
            // When several users share a role, the one latest in the list overwrites the earlier
            // ones. Users with any other role are ignored, and a null or empty list leaves both
            // ids null.
            for (int i = 0; i < userInfoList.size(); i++) {
                if ("1".equals(userInfoList.get(i).getRole())) {
                    teacherId = userInfoList.get(i).getId();
                }
                if ("2".equals(userInfoList.get(i).getRole())) {
                    assistantId = userInfoList.get(i).getId();
                }
            }
        }

        // Destination is "teacherId,assistantId" when both are known, the single id when only one
        // is known, and null when neither is. Role "1" is read as teacher and role "2" as
        // assistant, as the variable names have it.
        if (!TextUtils.isEmpty(assistantId) && !TextUtils.isEmpty(teacherId)) {
            // Example: teacher "t1" and assistant "a7" give the destination "t1,a7".
            dstUserId = new StringBuffer(teacherId).append(",").append(assistantId).toString();
        } else if (!TextUtils.isEmpty(assistantId) && TextUtils.isEmpty(teacherId)) {
            dstUserId = assistantId;
        } else if (TextUtils.isEmpty(assistantId) && !TextUtils.isEmpty(teacherId)) {
            dstUserId = teacherId;
        }

        BaseMessage baseMessage = new BaseMessage();
        AnswerBean answerBean = new AnswerBean();
        // AnswerBean holds the message type itself, so this payload does not go through BaseData
        // like the other messages.
        AnswerBean.DataBean data = new AnswerBean.DataBean();
        answerBean.setMessageType("reply_selector_req");
        data.setReply(answer);
        answerBean.setData(data);
        Gson gson = new Gson();
        String dataJson = NBSGsonInstrumentation.toJson(gson, answerBean);

        ChatTransMsg transMsg = new ChatTransMsg();
        transMsg.seteChatDataType(1);
        transMsg.setnSrcUserID(mUserId);
        // When no teacher or assistant id was found, the destination is left unset instead of being
        // set to "". This differs from the chat and mic messages, which set it to "" explicitly.
        if (!TextUtils.isEmpty(dstUserId)) {
            transMsg.setnDstUserID(dstUserId);
        }
        transMsg.setnGroupID(mClassId);
        transMsg.setsAppID(GlobalParams.getInstance().getAppId());
        transMsg.setsSeqID(getSeqId(GlobalParams.getInstance().getsSeqID(), mClassId, "reply_selector_req"));
        transMsg.setsData(dataJson);

        baseMessage.setChatTransMsg(transMsg);
        if (Constant.wsService != null) {
            Constant.wsService.sendRequest(NBSGsonInstrumentation.toJson(gson, baseMessage));
        }
    }


    /**
     * 加入房间的通知
     *
     * @param data      服务器返回的数据
     * @param mUserId   自己的房间ID
     * @param nickname  昵称
     * @param avatar    头像
     * @param reConnect 是否重连
     */
    public static void sendJoinRoomMessage(CourseInfo data, String mUserId, String nickname, String avatar, int reConnect) {
        // The join request uses its own envelope with a router table block instead of
        // ChatTransMsg. The room id comes from data.getClass_id() both there and in the sequence
        // id, so data must not be null.
        JoinRoomMessage joinRoomMessage = new JoinRoomMessage();
        joinRoomMessage.setEType(17);
        JoinRoomMessage.MChatTransMsgBean.MRouterTableMsgBean mRouterTableMsg = new JoinRoomMessage.MChatTransMsgBean.MRouterTableMsgBean();
        mRouterTableMsg.setNGroupID(data.getClass_id());
        mRouterTableMsg.setNUserID(mUserId);
        mRouterTableMsg.setSAppID(GlobalParams.getInstance().getAppId());
        mRouterTableMsg.setERouterType(2);
        mRouterTableMsg.setEUEType(1);
        // The reconnect flag is passed through unchanged from the caller.
        mRouterTableMsg.setReConnect(reConnect);

        JoinRoomData joinRoomData = new JoinRoomData();
        JoinRoomData.DataBean dataBean = new JoinRoomData.DataBean();
        JoinRoomData.DataBean.RoomInfoBean roomInfoBean = new JoinRoomData.DataBean.RoomInfoBean();
        roomInfoBean.setType(data.getType());
        roomInfoBean.setRoomCapacity(data.getCapacity());

        JoinRoomData.DataBean.UserInfoBean userInfoBean = new JoinRoomData.DataBean.UserInfoBean();
        userInfoBean.setAvatar(avatar);
        // The user is announced with camera, microphone and chat all unrestricted, zero trophies
        // and no whiteboard access. These are fixed values, not read from the device or from the
        // server data.
        userInfoBean.setCamClosed(false);
        userInfoBean.setChatBanned(false);
        userInfoBean.setId(mUserId);
        userInfoBean.setMicClosed(false);
        userInfoBean.setNickName(nickname);
        userInfoBean.setRole(String.valueOf(3));
        userInfoBean.setsCustom("");
        userInfoBean.setTerminalType("3");
        userInfoBean.setState("normal");
        userInfoBean.setTrophyCount(0);
        userInfoBean.setWhiteBoardAccess(false);

        dataBean.setRoomInfo(roomInfoBean);
        dataBean.setUserInfo(userInfoBean);
        joinRoomData.setMessageType("join_req");
        joinRoomData.setData(dataBean);
        JoinRoomMessage.MChatTransMsgBean mChatTransMsgBean = new JoinRoomMessage.MChatTransMsgBean();
        Gson gson = new Gson();
        // Like the other messages, the join payload is serialized on its own and placed as a
        // string in SData before the outer message is serialized.
        String sDataJson = NBSGsonInstrumentation.toJson(gson, joinRoomData);
        mChatTransMsgBean.setSData(sDataJson);
        mChatTransMsgBean.setEBusinessType(1);
        mChatTransMsgBean.setMRouterTableMsg(mRouterTableMsg);
        mChatTransMsgBean.setSSeqID(getSeqId(GlobalParams.getInstance().getsSeqID(), data.getClass_id(), "join_req"));
        joinRoomMessage.setMChatTransMsg(mChatTransMsgBean);
        //发送socket消息
        if (Constant.wsService != null) {
            Constant.wsService.sendRequest(NBSGsonInstrumentation.toJson(gson, joinRoomMessage));
        }
    }


    /**
     * 消息处理成功应答
     */
    public static void sendApp2ServerAck(String sSeqId, String mClassId, String userId, String ackType) {
        // The ack reuses the sequence id of the message being acknowledged, as given by the
        // caller, rather than building a new one through getSeqId.
        App2ServerAckMessage app2ServerAckMessage = new App2ServerAckMessage(sSeqId, mClassId, userId, ackType);
        if (Constant.wsService != null) {
            Constant.wsService.sendRequest(NBSGsonInstrumentation.toJson(new Gson(), app2ServerAckMessage));
        }
    }

    /**
     * 获取用户的信息
     */
    public static void sendGetUserInfo(String userId, String mClassId) {
        BaseMessage baseMessage = new BaseMessage();
        ChatTransMsg transMsg = new ChatTransMsg();
        // The user info request reuses LeaveBean only as a holder for the user id. The sequence id
        // is built before the payload, but the order has no effect because both are set before
        // sending.
        transMsg.seteChatDataType(5);
        transMsg.setnSrcUserID(userId);
        transMsg.setnGroupID(mClassId);
        transMsg.setsAppID(GlobalParams.getInstance().getAppId());
        transMsg.setsSeqID(getSeqId(GlobalParams.getInstance().getsSeqID(), mClassId, "user_info_req"));

        BaseData data = new BaseData();
        data.setMessageType("user_info_req");
        data.setData(new LeaveBean(userId));
        Gson gson = new Gson();
        String dataJson = NBSGsonInstrumentation.toJson(gson, data);
        transMsg.setsData(dataJson);
        baseMessage.setChatTransMsg(transMsg);
        if (Constant.wsService != null) {
            // A second Gson instance is created for the outer envelope. With default settings it
            // serializes the same way as the one used for the payload.
            Constant.wsService.sendRequest(NBSGsonInstrumentation.toJson(new Gson(), baseMessage));
        }
    }

    /**
     * 已经打开了某一路的流
     *
     * @param userId  用户ID
     * @param mClassId 房间ID
     * @param streamId 打开的流ID
     */
    public static void streamOpened(String userId, String mClassId, String streamId, String type) {
        BaseMessage baseMessage = new BaseMessage();
        // The stream notices set score 95 but no eChatDataType and no destination, so they are
        // addressed to the room as a whole.
        baseMessage.setMsgScore(95);
        ChatTransMsg transMsg = new ChatTransMsg();
        transMsg.setnSrcUserID(userId);
        transMsg.setnGroupID(mClassId);
        transMsg.setsAppID(GlobalParams.getInstance().getAppId());
        transMsg.setsSeqID(getSeqId(GlobalParams.getInstance().getsSeqID(), mClassId, "stream_open_req"));

        BaseData data = new BaseData();
        data.setMessageType("stream_open_req");
        // streamOpened and streamClosed build the same structure and differ only in the message
        // type string.
        data.setData(new StreamSwitchBean(userId, streamId, type));
        Gson gson = new Gson();
        String dataJson = NBSGsonInstrumentation.toJson(gson, data);
        transMsg.setsData(dataJson);
        baseMessage.setChatTransMsg(transMsg);
        if (Constant.wsService != null) {
            Constant.wsService.sendRequest(NBSGsonInstrumentation.toJson(new Gson(), baseMessage));
        }
    }

    /**
     * 已经关闭了某一路的流
     *
     * @param userId  用户ID
     * @param mClassId 房间ID
     * @param streamId 关闭的流ID
     */
    public static void streamClosed(String userId, String mClassId, String streamId, String type) {

        BaseMessage baseMessage = new BaseMessage();
        baseMessage.setMsgScore(95);

        ChatTransMsg transMsg = new ChatTransMsg();
        transMsg.setnSrcUserID(userId);
        transMsg.setnGroupID(mClassId);
        transMsg.setsAppID(GlobalParams.getInstance().getAppId());
        transMsg.setsSeqID(getSeqId(GlobalParams.getInstance().getsSeqID(), mClassId, "stream_close_req"));

        BaseData data = new BaseData();
        data.setMessageType("stream_close_req");
        data.setData(new StreamSwitchBean(userId, streamId, type));
        Gson gson = new Gson();
        String dataJson = NBSGsonInstrumentation.toJson(gson, data);
        transMsg.setsData(dataJson);
        baseMessage.setChatTransMsg(transMsg);
        if (Constant.wsService != null) {
            Constant.wsService.sendRequest(NBSGsonInstrumentation.toJson(new Gson(), baseMessage));
        }
    }


    /**
     * Joins prefix, room, type and the time in milliseconds with hyphens. For example, prefix
     * "abc", room "42", type "chat_req" and 1000 ms give "abc-42-chat_req-1000". Two messages of
     * the same type and room built within the same millisecond get identical ids.
     */
    private static String getSeqId(String sSeqId, String mClassId, String msgType) {
        return String.format("%s-%s-%s-%d", sSeqId, mClassId, msgType, System.currentTimeMillis());
    }
}
