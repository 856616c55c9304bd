/*
 * Each test starts a RoomSocketServer on a system-chosen port with one class, 1001, of capacity 2,
 * and points the service's static URL and GlobalParams at it as user 11. bindStudent binds
 * WebSocketService and registers a listener that sends the join frame on connect and reconnect.
 * That listener feeds every received frame to a RoomMessageType whose target is a recording proxy.
 * Server, sockets and RoomPeer clients run on their own threads, so checks on later effects wait
 * through LocalServer.await.
 */
package com.ixdetia.educationroom.room.socket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.ixdetia.educationroom.constant.Constant;
import com.ixdetia.educationroom.data.CourseInfo;
import com.ixdetia.educationroom.net.LocalServer;
import com.ixdetia.educationroom.net.RoomPeer;
import com.ixdetia.educationroom.room.RoomMessageType;
import com.ixdetia.educationroom.room.RoomSocketMsg;
import com.ixdetia.educationroom.room.global.GlobalParams;
import com.ixdetia.educationroom.room.messagebean.UserInfo;
import com.ixdetia.educationroom.util.SendUtils;

import org.java_websocket.WebSocket;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import server.RoomSocketServer;

/**
 * The room socket service bound as a room binds it, joining through SendUtils and reading through
 * RoomMessageType, against the replacement room server; a teacher is a plain socket client.
 */
@RunWith(RobolectricTestRunner.class)
public class WebSocketServiceTest {

    private RoomSocketServer server;
    /** Frames the server got. */
    private final List<String> serverGot = new CopyOnWriteArrayList<>();
    private ServiceController<WebSocketService> controller;
    /** RoomSocketMsg calls: name followed by the arguments. */
    private final List<Object[]> calls = new ArrayList<>();
    private final List<String> events = new ArrayList<>();
    private final CourseInfo course = new CourseInfo();
    private final List<RoomPeer> peers = new ArrayList<>();

    @Before
    public void setUp() {
        // Capacity 2 is what the full-room test fills: user 11 plus user 50 take both places, so
        // user 60 is refused.
        JsonObject data = JsonParser.parseString("{\"users\":[],\"courses\":[{\"class_id\":\"1001\",\"capacity\":\"2\"}]}")
                .getAsJsonObject();
        // The override records each incoming frame before the normal handling, so tests can look
        // for acks and join flags the service sent.
        server = new RoomSocketServer(0, data) {
            @Override
            public void onMessage(WebSocket conn, String message) {
                serverGot.add(message);
                super.onMessage(conn, message);
            }
        };
        server.start();
        // Port 0 in the constructor leaves the choice of port to the system; the URL uses the one
        // the started server reports.
        Constant.SOCKET_URL = "ws://127.0.0.1:" + server.port();
        GlobalParams.getInstance().setUID("11");
        GlobalParams.getInstance().setRoomId("1001");
        GlobalParams.getInstance().setAppId("app");
        course.setClass_id("1001");
        course.setType("3");
    }

    @After
    public void tearDown() throws Exception {
        for (RoomPeer peer : peers) {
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
        // The service instance comes from the binder that onBind returns and goes into the static
        // Constant.wsService before any send.
        WebSocketService service = ((WebSocketService.ServiceBinder) controller.get().onBind(null)).getService();
        Constant.wsService = service;
        // Each RoomSocketMsg call becomes an array of the method name followed by its arguments,
        // so call(name)[1] is the first argument.
        RoomSocketMsg room = (RoomSocketMsg) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{RoomSocketMsg.class}, (proxy, method, args) -> {
                    List<Object> call = new ArrayList<>();
                    call.add(method.getName());
                    call.addAll(Arrays.asList(args == null ? new Object[0] : args));
                    calls.add(call.toArray());
                    return null;
                });
        // With afterOpen the listener is registered only after the socket is open and pending
        // main-looper work has run; the first test still expects exactly one self-join then.
        if (afterOpen) {
            LocalServer.await(() -> service.webSocket.isOpen());
            ShadowLooper.idleMainLooper();
        }
        service.registerListener(new WsListener() {
            @Override
            public void onSocketConnected() {
                events.add("connected");
                // The last argument is the reconnect flag, 0 on a first connect and 1 after a
                // drop, which the server then sees as "reConnect":1.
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
        LocalServer.await(() -> count("onUserSelfJoinRoom") == 1);
        // Index 3 is the third argument of onUserSelfJoinRoom, a list holding only this student's
        // UserInfo.
        assertEquals(Arrays.asList(new UserInfo("11", null, null)), call("onUserSelfJoinRoom")[3]);
        LocalServer.await(() -> has(serverGot, "app_2_server_ack"));

        RoomPeer teacher = peer();
        teacher.send(join("99", "1"));
        LocalServer.await(() -> count("onMemberJoinRoom") == 1);

        SendUtils.sendTextMessage("1001", "11", "hello", "1");
        LocalServer.await(() -> teacher.has("hello"));
        teacher.send(RoomPeer.command("99", "1001", "control_chat_req", "userId", "11", "chatBanned", true));
        LocalServer.await(() -> count("forbidUserSpeak") == 1);
        assertEquals("11", call("forbidUserSpeak")[1]);
        // The student's own message is not echoed back to it as received text.
        assertEquals(0, count("receiveTextMessage"));

        // a banned student's chat is dropped; the mic change after it still goes through
        SendUtils.sendTextMessage("1001", "11", "again", "1");
        // Frames on one connection arrive in order, so once this later mic change reaches the
        // teacher a forwarded "again" would already be there.
        SendUtils.sendAudioChangedMessage("11", "1001", true);
        LocalServer.await(() -> teacher.has("control_mic_req"));
        assertFalse(teacher.has("again"));
    }

    @Test
    public void fullRoomAndSecondJoinOfTheSameUserAreRefused() throws Exception {
        bindStudent(false);
        LocalServer.await(() -> count("onUserSelfJoinRoom") == 1);
        // Without afterOpen the listener is in place before the socket opens and sees only the
        // first connect.
        assertEquals(Arrays.asList("connected"), events);

        RoomPeer other = peer();
        other.send(join("50", "3"));
        // The trailing comma separates a success errno of 1 from codes such as 104 and 105 that
        // also start with 1.
        LocalServer.await(() -> other.has("\"errno\":1,"));
        RoomPeer late = peer();
        late.send(join("60", "3"));
        // Error 104 refuses user 60 because users 11 and 50 already fill the capacity of 2.
        LocalServer.await(() -> late.has("\"errno\":104"));

        RoomPeer again = peer();
        again.send(join("11", "3"));
        LocalServer.await(() -> count("error") == 1);
        // The already joined student is told with error 105, while the second connection for the
        // same user is accepted with errno 1.
        assertEquals(105, call("error")[1]);
        LocalServer.await(() -> again.has("\"errno\":1,"));
        // Only user 50 counted as another member; neither the refused 60 nor the second 11 did.
        assertEquals(1, count("onMemberJoinRoom"));
    }

    @Test
    public void afterADropTheServiceReconnectsAndJoinsAgainWithTheFlag() throws Exception {
        WebSocketService service = bindStudent(false);
        LocalServer.await(() -> count("onUserSelfJoinRoom") == 1);
        // Closing every connection from the server side simulates a dropped link.
        for (WebSocket conn : server.getConnections()) {
            conn.close();
        }
        LocalServer.await(() -> events.contains("reconnected"));
        assertEquals(Arrays.asList("connected", "dropped", "reconnected"), events);
        LocalServer.await(() -> count("onUserSelfJoinRoom") == 2);
        assertTrue(has(serverGot, "\"reConnect\":1"));
        assertTrue(service.webSocket.isOpen());
    }

    private RoomPeer peer() throws Exception {
        RoomPeer peer = new RoomPeer();
        peers.add(peer);
        assertTrue(peer.connectBlocking());
        return peer;
    }

    /** A join frame for this user of class 1001, with the role given. */
    private static String join(String userId, String role) {
        // Builds a join frame for class 1001 whose display name is "user" plus the id, for example
        // user99 for the teacher.
        return RoomPeer.join(userId, "user" + userId, role, "1001");
    }

    private int count(String name) {
        int n = 0;
        for (Object[] call : calls) {
            n += name.equals(call[0]) ? 1 : 0;
        }
        return n;
    }

    /**
     * Returns the first matching call, so with repeated calls it shows the earliest; null if there
     * is none.
     */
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
}
