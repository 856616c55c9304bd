package com.ixdetia.educationroom.constant;

import com.ixdetia.educationroom.room.socket.WebSocketService;

/**
 * The module's addresses and switches, filled by {@code RoomManager.setBaseUrl} and the join
 * screen from the server's answers.
 */
public class Constant {
    /** HTTP API base, set by the host app through RoomManager.setBaseUrl. */
    public static String BaseUrl;
    /**
     * Like the other non-final fields here, this stays null or 0 until assigned.
     */
    public static String iPLocationUrl;
    /** Courseware (whiteboard) page. */
    public static String DocUrl;
    public static String SDKVideo_url;
    public static int SDKVideo_port;
    public static String SERVER_CLAUSE_URL;
    public static String SHARE_CLASS_ROOM_URL;
    /** 1: pictures go up through a signed URL and a PUT; otherwise as base64. */
    public static int OSS_SUPPORTED;
    public static String SOCKET_URL_IP;
    public static int SOCKET_URL_PORT;
    /** ws://host:port of the room socket. */
    public static String SOCKET_URL;
    public static boolean popupType;
    /** The bound room socket service, shared by the rooms and SendUtils. */
    public static WebSocketService wsService;
    /** Avatar of a chat sender the room does not know yet; shown as the default avatar. */
    public static final String EMPTY_AVATAR = "empty_avatar";
}
