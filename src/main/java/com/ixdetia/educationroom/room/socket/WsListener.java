package com.ixdetia.educationroom.room.socket;

/**
 * What the room socket service tells a room; every call comes on the main thread.
 */
public interface WsListener {

    /** The socket opened for the first time: the room sends its join. */
    void onSocketConnected();

    /** The socket opened again after a drop: the room joins again with the reconnect flag. */
    void webSocketDiSuccessful();

    /** One server frame: the inner message JSON and the frame's sSeqID (for the ack). */
    void handleData(String json, String sSeqID);

    /** The socket dropped; the service is reconnecting. */
    void webSocketDisIng();
}
