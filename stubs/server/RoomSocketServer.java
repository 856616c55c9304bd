// Stands in for the school's room signalling server (the room WebSocket part of the replacement backend).
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.java_websocket.WebSocket;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.WebSocketServer;

import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * The room socket on 127.0.0.1: joins (frame eType 17) answered with join_res, other frames relayed
 * by destination after the room state they change is updated. Frames in and out are the app's:
 * {"chatTransMsg":{"nSrcUserID","nDstUserID","nGroupID","sSeqID","sData":"<inner JSON>"},"msgScore"};
 * the inner message is {"messageType","error_info"?,"data"}.
 */
public class RoomSocketServer extends WebSocketServer {

    /** How long a dropped member stays in the room waiting for its rejoin. */
    private static final long GRACE_MS = 30000;
    private static final int DEFAULT_CAPACITY = 200;
    /** Commands only a member with role "1" may give. */
    private static final List<String> TEACHER_TYPES = Arrays.asList("connect_req", "refuse_connect_req",
            "disconnect_req", "control_chat_req", "control_chat_all_req", "control_class_req", "award_trophy_req",
            "update_selector_req", "control_whiteboard_req", "switch_mode_req");

    private final JsonObject data;
    private final Map<String, Room> rooms = new HashMap<>();
    /** socket -> {classId, userId} of the member it currently carries. */
    private final Map<WebSocket, String[]> sockets = new HashMap<>();
    private final Timer timer = new Timer(true);
    private final CountDownLatch started = new CountDownLatch(1);
    /** Guards the rooms (WebSocketServer.stop holds the server's own monitor while it joins its threads). */
    private final Object lock = new Object();
    private long seq;

    private static class Member {
        JsonObject info;
        WebSocket socket;
    }

    private static class Room {
        final String id;
        final Map<String, Member> members = new LinkedHashMap<>();
        final List<String> connected = new ArrayList<>();
        boolean classOn;
        boolean chatAllBanned;
        String mode = "normal";
        String screenRatio = "";
        JsonObject selector = new JsonObject();
        JsonObject streamCamera;
        JsonObject streamMedia;

        Room(String id) {
            this.id = id;
        }
    }

    /** @param data root of data.json: "users" [{id, nickName, avatar, safeKey}], "courses" [CourseInfo] */
    public RoomSocketServer(int port, JsonObject data) {
        super(new InetSocketAddress("127.0.0.1", port));
        this.data = data;
        setReuseAddr(true);
    }

    /** The bound port (waits for the start). */
    public int port() {
        try {
            started.await(10, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        return getPort();
    }

    @Override
    public void onStart() {
        started.countDown();
    }

    @Override
    public void onOpen(WebSocket conn, ClientHandshake handshake) {
    }

    @Override
    public void onMessage(WebSocket conn, String message) {
        synchronized (lock) {
            onFrame(conn, JsonParser.parseString(message).getAsJsonObject());
        }
    }

    private void onFrame(WebSocket conn, JsonObject frame) {
        if (frame.has("eType") && frame.get("eType").getAsInt() == 17) {
            join(conn, frame.getAsJsonObject("mChatTransMsg"));
        } else if (frame.has("chatTransMsg")) {
            relay(conn, frame);
        }
        // else an app_2_server_ack: accepted, nothing to answer
    }

    @Override
    public void onClose(WebSocket conn, int code, String reason, boolean remote) {
        final String[] who;
        synchronized (lock) {
            who = sockets.remove(conn);
        }
        if (who == null) {
            return;
        }
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                dropIfGone(conn, who);
            }
        }, GRACE_MS);
    }

    @Override
    public void onError(WebSocket conn, Exception ex) {
        System.err.println("room socket: " + ex);
        if (conn == null) {
            started.countDown();
        }
    }

    private void dropIfGone(WebSocket conn, String[] who) {
        synchronized (lock) {
            drop(conn, who);
        }
    }

    private void drop(WebSocket conn, String[] who) {
        Room room = rooms.get(who[0]);
        Member member = room.members.get(who[1]);
        if (member != null && member.socket == conn) {
            room.members.remove(who[1]);
            room.connected.remove(who[1]);
            JsonObject leave = new JsonObject();
            leave.addProperty("userId", who[1]);
            for (Member m : room.members.values()) {
                send(m, room, message("leave_req", -1, leave));
            }
        }
    }

    private void join(WebSocket conn, JsonObject transMsg) {
        JsonObject router = transMsg.getAsJsonObject("mRouterTableMsg");
        String classId = str(router, "nGroupID");
        String userId = str(router, "nUserID");
        boolean reConnect = router.has("reConnect") && router.get("reConnect").getAsInt() == 1;
        JsonObject joinData = JsonParser.parseString(transMsg.get("sData").getAsString()).getAsJsonObject()
                .getAsJsonObject("data");
        Room room = rooms.computeIfAbsent(classId, Room::new);
        Member member = room.members.get(userId);
        if (member == null) {
            if (room.members.size() >= capacity(classId, joinData.getAsJsonObject("roomInfo"))) {
                conn.send(frame(room, message("join_res", 104, new JsonObject())));
                return;
            }
            member = new Member();
            member.info = joinData.getAsJsonObject("userInfo");
            room.members.put(userId, member);
            for (Member m : room.members.values()) {
                if (m != member) {
                    send(m, room, message("join_req", -1, member.info));
                }
            }
        } else if (member.socket != conn) {
            // the same user again: a rejoin takes the socket over silently, else the older one is told
            if (!reConnect && member.socket.isOpen()) {
                send(member, room, message("join_res", 105, new JsonObject()));
            }
            sockets.remove(member.socket);
        }
        member.socket = conn;
        sockets.put(conn, new String[]{classId, userId});
        send(member, room, message("join_res", 1, roomState(room)));
    }

    private void relay(WebSocket conn, JsonObject frame) {
        String[] who = sockets.get(conn);
        if (who == null) {
            return;
        }
        Room room = rooms.get(who[0]);
        Member sender = room.members.get(who[1]);
        JsonObject transMsg = frame.getAsJsonObject("chatTransMsg");
        JsonObject inner = JsonParser.parseString(transMsg.get("sData").getAsString()).getAsJsonObject();
        String type = str(inner, "messageType");
        JsonObject d = inner.get("data") != null && inner.get("data").isJsonObject()
                ? inner.getAsJsonObject("data") : new JsonObject();
        Member target = room.members.get(str(d, "userId"));
        boolean teacher = "1".equals(str(sender.info, "role"));
        if (TEACHER_TYPES.contains(type) && !teacher) {
            return;
        }
        List<Member> to = new ArrayList<>();
        String dst = str(transMsg, "nDstUserID");
        for (Member m : room.members.values()) {
            if (dst.isEmpty() ? m != sender : Arrays.asList(dst.split(",")).contains(str(m.info, "id"))) {
                to.add(m);
            }
        }
        switch (type) {
            case "user_info_req":
                send(sender, room, userInfo(room, str(d, "userId")));
                return;
            case "chat_req":
                if (bool(sender.info, "chatBanned") || (room.chatAllBanned && !teacher)) {
                    return;
                }
                break;
            case "leave_req":
                if (target != null && (target == sender || teacher)) {
                    room.members.remove(str(d, "userId"));
                    room.connected.remove(str(d, "userId"));
                    sockets.remove(target.socket);
                }
                break;
            case "control_mic_req":
                copy(d, target, "micClosed");
                break;
            case "control_cam_req":
                copy(d, target, "camClosed");
                break;
            case "stream_open_req":
            case "stream_close_req":
                stream(room, d, "stream_open_req".equals(type));
                break;
            case "connect_req":
            case "disconnect_req":
                if (target != null) {
                    boolean on = "connect_req".equals(type);
                    target.info.addProperty("state", on ? "connected" : "normal");
                    room.connected.remove(str(d, "userId"));
                    if (on) {
                        room.connected.add(str(d, "userId"));
                    }
                }
                break;
            case "control_chat_req":
                copy(d, target, "chatBanned");
                break;
            case "control_whiteboard_req":
                copy(d, target, "whiteBoardAccess");
                break;
            case "award_trophy_req":
                copy(d, target, "trophyCount");
                break;
            case "control_chat_all_req":
                room.chatAllBanned = bool(d, "chatAllBanned");
                break;
            case "control_class_req":
                room.classOn = bool(d, "classOn");
                break;
            case "switch_mode_req":
                room.mode = str(d, "mode");
                room.screenRatio = str(d, "screenRatio");
                break;
            case "update_selector_req":
                room.selector = d;
                break;
            default:
                break;
        }
        JsonObject out = transMsg.deepCopy();
        out.addProperty("sSeqID", nextSeq());
        JsonObject relayed = new JsonObject();
        relayed.add("chatTransMsg", out);
        relayed.add("msgScore", frame.get("msgScore"));
        for (Member m : to) {
            if (m.socket.isOpen()) {
                m.socket.send(relayed.toString());
            }
        }
    }

    /** Keeps a member's camera as its mediaId; the teacher's camera and media are the room's streams. */
    private void stream(Room room, JsonObject d, boolean open) {
        Member owner = room.members.get(str(d, "userId"));
        String type = str(d, "type");
        if ("camera".equals(type)) {
            if (owner != null) {
                owner.info.addProperty("mediaId", open ? str(d, "mediaId") : "");
            }
            if (owner != null && "1".equals(str(owner.info, "role"))) {
                room.streamCamera = open ? d : null;
            }
        } else {
            JsonObject media = d.deepCopy();
            media.addProperty("type", "mediaVideo".equals(type) ? "video" : "audio");
            room.streamMedia = open ? media : null;
        }
    }

    private JsonObject roomState(Room room) {
        JsonObject state = room.selector.deepCopy();
        state.addProperty("mode", room.mode);
        state.addProperty("screenRatio", room.screenRatio);
        state.addProperty("classOn", room.classOn);
        state.addProperty("chatAllBanned", room.chatAllBanned);
        state.addProperty("userNum", room.members.size());
        JsonArray users = new JsonArray();
        for (Member m : room.members.values()) {
            users.add(m.info);
        }
        JsonArray connected = new JsonArray();
        for (String id : room.connected) {
            connected.add(room.members.get(id).info);
        }
        state.add("users", users);
        state.add("connectedUsers", connected);
        state.addProperty("streamCamera", room.streamCamera == null ? "" : room.streamCamera.toString());
        state.addProperty("streamMedia", room.streamMedia == null ? "" : room.streamMedia.toString());
        return state;
    }

    /** A member as the room knows it, else the user from the data file, else errno 101. */
    private JsonObject userInfo(Room room, String userId) {
        Member member = room.members.get(userId);
        if (member != null) {
            return message("user_info_res", 1, member.info);
        }
        for (JsonElement e : array("users")) {
            JsonObject user = e.getAsJsonObject();
            if (userId.equals(str(user, "id"))) {
                JsonObject info = new JsonObject();
                info.addProperty("id", userId);
                info.addProperty("nickName", str(user, "nickName"));
                info.addProperty("avatar", str(user, "avatar"));
                info.addProperty("role", "3");
                info.addProperty("state", "normal");
                return message("user_info_res", 1, info);
            }
        }
        JsonObject unknown = new JsonObject();
        unknown.addProperty("userId", userId);
        return message("user_info_res", 101, unknown);
    }

    /** The course's capacity by class_id, else the one the join names, else a default. */
    private int capacity(String classId, JsonObject roomInfo) {
        for (JsonElement e : array("courses")) {
            JsonObject course = e.getAsJsonObject();
            if (classId.equals(str(course, "class_id")) && str(course, "capacity").matches("\\d+")) {
                return Integer.parseInt(str(course, "capacity"));
            }
        }
        String named = roomInfo == null ? "" : str(roomInfo, "roomCapacity");
        return named.matches("\\d+") ? Integer.parseInt(named) : DEFAULT_CAPACITY;
    }

    private void copy(JsonObject from, Member to, String key) {
        if (to != null && from.has(key)) {
            to.info.add(key, from.get(key));
        }
    }

    /** An inner message; errno -1 leaves error_info out. */
    private static JsonObject message(String type, int errno, JsonObject body) {
        JsonObject message = new JsonObject();
        message.addProperty("messageType", type);
        if (errno != -1) {
            JsonObject error = new JsonObject();
            error.addProperty("errno", errno);
            error.addProperty("error", errno == 1 ? "" : errno == 104 ? "room is full"
                    : errno == 105 ? "joined again elsewhere" : "no such user");
            message.add("error_info", error);
        }
        message.add("data", body);
        return message;
    }

    /** To a member's socket, unless it dropped (a dropped member waits for its rejoin). */
    private void send(Member to, Room room, JsonObject message) {
        if (to.socket.isOpen()) {
            to.socket.send(frame(room, message));
        }
    }

    private String frame(Room room, JsonObject message) {
        JsonObject transMsg = new JsonObject();
        transMsg.addProperty("nSrcUserID", "");
        transMsg.addProperty("nDstUserID", "");
        transMsg.addProperty("nGroupID", room.id);
        transMsg.addProperty("sSeqID", nextSeq());
        transMsg.addProperty("sData", message.toString());
        JsonObject frame = new JsonObject();
        frame.add("chatTransMsg", transMsg);
        frame.addProperty("msgScore", 0);
        return frame.toString();
    }

    private String nextSeq() {
        return "server-" + (++seq) + "-" + System.currentTimeMillis();
    }

    private JsonArray array(String key) {
        return data != null && data.has(key) ? data.getAsJsonArray(key) : new JsonArray();
    }

    private static boolean bool(JsonObject o, String key) {
        return o.has(key) && o.get(key).getAsBoolean();
    }

    private static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }
}
