package com.ixdetia.educationroom.room.bean;

/**
 * Server config: the room socket the class is served on. The port comes as text.
 */
public class ServerBean {

    /**
     * Gson leaves data null when the key is absent, so check it before calling getRoomServer.
     */
    private ServerData data;

    public ServerData getData() {
        return data;
    }

    public static class ServerData {
        private RoomServerBean roomServer;

        public RoomServerBean getRoomServer() {
            return roomServer;
        }

        public static class RoomServerBean {
            private String host;
            /**
             * Text, not a number. A caller that needs a number must parse it and must handle null
             * or non-numeric values.
             */
            private String port;

            public String getHost() {
                return host;
            }

            public String getPort() {
                return port;
            }
        }
    }
}
