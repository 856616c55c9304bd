package com.ixdetia.educationroom.room.socket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.ixdetia.educationroom.constant.Constant;
import com.ixdetia.educationroom.data.CourseInfo;
import com.ixdetia.educationroom.room.RoomMessageType;
import com.ixdetia.educationroom.room.RoomSocketMsg;
import com.ixdetia.educationroom.room.bean.JoinRoomData;
import com.ixdetia.educationroom.room.global.GlobalParams;
import com.ixdetia.educationroom.room.messagebean.BaseData;
import com.ixdetia.educationroom.room.messagebean.BaseMessage;
import com.ixdetia.educationroom.room.messagebean.ChatTransMsg;
import com.ixdetia.educationroom.room.messagebean.JoinRoomMessage;
import com.ixdetia.educationroom.room.messagebean.UserInfo;
import com.ixdetia.educationroom.util.SendUtils;

import org.java_websocket.WebSocket;
import org.java_websocket.client.WebSocketClient;
import org.java_websocket.handshake.ServerHandshake;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Proxy;
import java.net.URI;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;

import server.RoomSocketServer;

/**
 * The room socket service bound as a room binds it, joining through SendUtils and reading through
 * RoomMessageType, against the replacement room server; a teacher is a plain socket client.
 */
@RunWith(RobolectricTestRunner.class)
public class WebSocketServiceTest {

    private static final Gson GSON = new Gson();

    private RoomSocketServer server;
    /** Frames the server got. */
    private final List<String> serverGot = new CopyOnWriteArrayList<>();
    private ServiceController<WebSocketService> controller;
    /** RoomSocketMsg calls: name followed by the arguments. */
    private final List<Object[]> calls = new ArrayList<>();
    private final List<String> events = new ArrayList<>();
    private final CourseInfo course = new CourseInfo();
    private final List<Peer> peers = new ArrayList<>();

    @Before
    public void setUp() {
        JsonObject data = JsonParser.parseString("{\"users\":[],\"courses\":[{\"class_id\":\"1001\",\"capacity\":\"2\"}]}")
                .getAsJsonObject();
        server = new RoomSocketServer(0, data) {
            @Override
            public void onMessage(WebSocket conn, String message) {
                serverGot.add(message);
                super.onMessage(conn, message);
            }
        };
        server.start();
        Constant.SOCKET_URL = "ws://127.0.0.1:" + server.port();
        GlobalParams.getInstance().setUID("11");
        GlobalParams.getInstance().setRoomId("1001");
        GlobalParams.getInstance().setAppId("app");
        course.setClass_id("1001");
        course.setType("3");
    }

    @After
    public void tearDown() throws Exception {
        for (Peer peer : peers) {
            peer.closeBlocking();
        }
        if (controller != null) {
            controller.unbind().destroy();
        }
        Constant.wsService = null;
        server.stop();
    }

    /** Binds the service and registers a room's listener, as the classrooms do. */
    private WebSocketService bindStudent(boolean afterOpen) throws Exception {
        controller = Robolectric.buildService(WebSocketService.class).create().bind();
        WebSocketService service = ((WebSocketService.ServiceBinder) controller.get().onBind(null)).getService();
        Constant.wsService = service;
        RoomSocketMsg room = (RoomSocketMsg) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{RoomSocketMsg.class}, (proxy, method, args) -> {
                    List<Object> call = new ArrayList<>();
                    call.add(method.getName());
                    call.addAll(Arrays.asList(args == null ? new Object[0] : args));
                    calls.add(call.toArray());
                    return null;
                });
        if (afterOpen) {
            waitFor(() -> service.webSocket.isOpen());
            ShadowLooper.idleMainLooper();
        }
        service.registerListener(new WsListener() {
            @Override
            public void onSocketConnected() {
                events.add("connected");
                SendUtils.sendJoinRoomMessage(course, "11", "Student", "a.png", 0);
            }

            @Override
            public void webSocketDiSuccessful() {
                events.add("reconnected");
                SendUtils.sendJoinRoomMessage(course, "11", "Student", "a.png", 1);
            }

            @Override
            public void handleData(String json, String sSeqID) {
                new RoomMessageType(room).appendData(json, sSeqID);
            }

            @Override
            public void webSocketDisIng() {
                events.add("dropped");
            }
        });
        return service;
    }

    @Test
    public void joinThenTeacherBansChatAndChatReachesOnlyTheOthers() throws Exception {
        bindStudent(true);
        waitFor(() -> count("onUserSelfJoinRoom") == 1);
        assertEquals(Arrays.asList(new UserInfo("11", null, null)), call("onUserSelfJoinRoom")[3]);
        waitFor(() -> has(serverGot, "app_2_server_ack"));

        Peer teacher = peer();
        teacher.send(join("99", "1", 0));
        waitFor(() -> count("onMemberJoinRoom") == 1);

        SendUtils.sendTextMessage("1001", "11", "hello", "1");
        waitFor(() -> has(teacher.got, "hello"));
        teacher.send(command("99", "control_chat_req", "userId", "11", "chatBanned", true));
        waitFor(() -> count("forbidUserSpeak") == 1);
        assertEquals("11", call("forbidUserSpeak")[1]);
        assertEquals(0, count("receiveTextMessage"));

        // a banned student's chat is dropped; the mic change after it still goes through
        SendUtils.sendTextMessage("1001", "11", "again", "1");
        SendUtils.sendAudioChangedMessage("11", "1001", true);
        waitFor(() -> has(teacher.got, "control_mic_req"));
        assertFalse(has(teacher.got, "again"));
    }

    @Test
    public void fullRoomAndSecondJoinOfTheSameUserAreRefused() throws Exception {
        bindStudent(false);
        waitFor(() -> count("onUserSelfJoinRoom") == 1);
        assertEquals(Arrays.asList("connected"), events);

        Peer other = peer();
        other.send(join("50", "3", 0));
        waitFor(() -> has(other.got, "\"errno\":1,"));
        Peer late = peer();
        late.send(join("60", "3", 0));
        waitFor(() -> has(late.got, "\"errno\":104"));

        Peer again = peer();
        again.send(join("11", "3", 0));
        waitFor(() -> count("error") == 1);
        assertEquals(105, call("error")[1]);
        waitFor(() -> has(again.got, "\"errno\":1,"));
        assertEquals(1, count("onMemberJoinRoom"));
    }

    @Test
    public void afterADropTheServiceReconnectsAndJoinsAgainWithTheFlag() throws Exception {
        WebSocketService service = bindStudent(false);
        waitFor(() -> count("onUserSelfJoinRoom") == 1);
        for (WebSocket conn : server.getConnections()) {
            conn.close();
        }
        waitFor(() -> events.contains("reconnected"));
        assertEquals(Arrays.asList("connected", "dropped", "reconnected"), events);
        waitFor(() -> count("onUserSelfJoinRoom") == 2);
        assertTrue(has(serverGot, "\"reConnect\":1"));
        assertTrue(service.webSocket.isOpen());
    }

    private Peer peer() throws Exception {
        Peer peer = new Peer();
        peers.add(peer);
        assertTrue(peer.connectBlocking());
        return peer;
    }

    /** A join frame as SendUtils builds it, with the role given. */
    private static String join(String userId, String role, int reConnect) {
        JoinRoomData.DataBean.UserInfoBean user = new JoinRoomData.DataBean.UserInfoBean();
        user.setId(userId);
        user.setNickName("user" + userId);
        user.setRole(role);
        user.setState("normal");
        JoinRoomData.DataBean data = new JoinRoomData.DataBean();
        data.setRoomInfo(new JoinRoomData.DataBean.RoomInfoBean());
        data.setUserInfo(user);
        JoinRoomData joinData = new JoinRoomData();
        joinData.setMessageType("join_req");
        joinData.setData(data);
        JoinRoomMessage.MChatTransMsgBean.MRouterTableMsgBean router = new JoinRoomMessage.MChatTransMsgBean.MRouterTableMsgBean();
        router.setNGroupID("1001");
        router.setNUserID(userId);
        router.setReConnect(reConnect);
        JoinRoomMessage.MChatTransMsgBean transMsg = new JoinRoomMessage.MChatTransMsgBean();
        transMsg.setSData(GSON.toJson(joinData));
        transMsg.setMRouterTableMsg(router);
        JoinRoomMessage message = new JoinRoomMessage();
        message.setEType(17);
        message.setMChatTransMsg(transMsg);
        return GSON.toJson(message);
    }

    /** A frame to the whole room with data built from key/value pairs. */
    private static String command(String from, String type, Object... pairs) {
        Map<String, Object> data = new HashMap<>();
        for (int i = 0; i < pairs.length; i += 2) {
            data.put((String) pairs[i], pairs[i + 1]);
        }
        BaseData<Object> inner = new BaseData<>();
        inner.setMessageType(type);
        inner.setData(data);
        ChatTransMsg transMsg = new ChatTransMsg();
        transMsg.setnSrcUserID(from);
        transMsg.setnDstUserID("");
        transMsg.setnGroupID("1001");
        transMsg.setsData(GSON.toJson(inner));
        BaseMessage message = new BaseMessage();
        message.setChatTransMsg(transMsg);
        return GSON.toJson(message);
    }

    private int count(String name) {
        int n = 0;
        for (Object[] call : calls) {
            n += name.equals(call[0]) ? 1 : 0;
        }
        return n;
    }

    private Object[] call(String name) {
        for (Object[] call : calls) {
            if (name.equals(call[0])) {
                return call;
            }
        }
        return null;
    }

    private static boolean has(List<String> texts, String part) {
        for (String text : texts) {
            if (text.contains(part)) {
                return true;
            }
        }
        return false;
    }

    private static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 8000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
    }

    /** A plain client keeping the inner messages it gets. */
    private static class Peer extends WebSocketClient {
        final List<String> got = new CopyOnWriteArrayList<>();

        Peer() {
            super(URI.create(Constant.SOCKET_URL));
        }

        @Override
        public void onOpen(ServerHandshake handshake) {
        }

        @Override
        public void onMessage(String message) {
            got.add(GSON.fromJson(message, BaseMessage.class).getChatTransMsg().getsData());
        }

        @Override
        public void onClose(int code, String reason, boolean remote) {
        }

        @Override
        public void onError(Exception ex) {
        }
    }
}
