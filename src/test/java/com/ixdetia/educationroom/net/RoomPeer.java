/*
 * A WebSocket client for tests that connects to the room socket at Constant.SOCKET_URL like
 * another participant and keeps the inner sData of each message it receives, so a test can ask
 * with has whether some text arrived. join and command build frames to send: join nests a join_req
 * JoinRoomData inside a JoinRoomMessage of eType 17, routed by class and user, and command nests a
 * BaseData of key/value data inside a BaseMessage addressed to the whole group.
 */
package com.ixdetia.educationroom.net;

import com.google.gson.Gson;
import com.ixdetia.educationroom.constant.Constant;
import com.ixdetia.educationroom.room.bean.JoinRoomData;
import com.ixdetia.educationroom.room.messagebean.BaseData;
import com.ixdetia.educationroom.room.messagebean.BaseMessage;
import com.ixdetia.educationroom.room.messagebean.ChatTransMsg;
import com.ixdetia.educationroom.room.messagebean.JoinRoomMessage;

import org.java_websocket.client.WebSocketClient;
import org.java_websocket.handshake.ServerHandshake;

import java.net.URI;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/** For tests: a plain room socket client on Constant.SOCKET_URL, keeping the inner messages it gets. */
public class RoomPeer extends WebSocketClient {
    private static final Gson GSON = new Gson();
    /**
     * A CopyOnWriteArrayList because onMessage adds on the socket's thread while has reads from
     * the test thread.
     */
    private final List<String> got = new CopyOnWriteArrayList<>();

    public RoomPeer() {
        super(URI.create(Constant.SOCKET_URL));
    }

    /**
     * Substring match over each kept message; false until one containing the text has arrived.
     */
    public boolean has(String part) {
        for (String text : got) {
            if (text.contains(part)) {
                return true;
            }
        }
        return false;
    }

    /** A join frame as SendUtils builds it, with the role given. */
    public static String join(String userId, String nickName, String role, String classId) {
        JoinRoomData.DataBean.UserInfoBean user = new JoinRoomData.DataBean.UserInfoBean();
        user.setId(userId);
        user.setNickName(nickName);
        user.setRole(role);
        user.setState("normal");
        JoinRoomData.DataBean data = new JoinRoomData.DataBean();
        // An empty room info object is set rather than leaving it null.
        data.setRoomInfo(new JoinRoomData.DataBean.RoomInfoBean());
        data.setUserInfo(user);
        JoinRoomData joinData = new JoinRoomData();
        joinData.setMessageType("join_req");
        joinData.setData(data);
        JoinRoomMessage.MChatTransMsgBean.MRouterTableMsgBean router = new JoinRoomMessage.MChatTransMsgBean.MRouterTableMsgBean();
        router.setNGroupID(classId);
        router.setNUserID(userId);
        JoinRoomMessage.MChatTransMsgBean transMsg = new JoinRoomMessage.MChatTransMsgBean();
        // The join data is nested as a JSON string inside the outer message, so it is serialized
        // twice.
        transMsg.setSData(GSON.toJson(joinData));
        transMsg.setMRouterTableMsg(router);
        JoinRoomMessage message = new JoinRoomMessage();
        message.setEType(17);
        message.setMChatTransMsg(transMsg);
        return GSON.toJson(message);
    }

    /** A frame from this user to the whole room, data from key/value pairs. */
    public static String command(String from, String classId, String type, Object... pairs) {
        Map<String, Object> data = new HashMap<>();
        // Pairs are read two at a time, key then value; keys must be Strings, and an odd count
        // throws ArrayIndexOutOfBoundsException on the last key.
        for (int i = 0; i < pairs.length; i += 2) {
            data.put((String) pairs[i], pairs[i + 1]);
        }
        BaseData<Object> inner = new BaseData<>();
        inner.setMessageType(type);
        inner.setData(data);
        ChatTransMsg transMsg = new ChatTransMsg();
        transMsg.setnSrcUserID(from);
        // An empty destination sends the frame to the group rather than to one user.
        transMsg.setnDstUserID("");
        transMsg.setnGroupID(classId);
        transMsg.setsData(GSON.toJson(inner));
        BaseMessage message = new BaseMessage();
        message.setChatTransMsg(transMsg);
        return GSON.toJson(message);
    }

    @Override
    public void onOpen(ServerHandshake handshake) {
    }

    @Override
    public void onMessage(String message) {
        // Only the inner sData string is kept, so has matches against the payload, not the
        // envelope.
        got.add(GSON.fromJson(message, BaseMessage.class).getChatTransMsg().getsData());
    }

    @Override
    public void onClose(int code, String reason, boolean remote) {
    }

    @Override
    public void onError(Exception ex) {
    }
}
