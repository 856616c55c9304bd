/*
 * Holds the room's location config as parsed from JSON, with one nested bean each for the
 * ip-location address, the engine host and port, and the video profile. No class here has setters
 * or a constructor with arguments, so values arrive only by deserialization; the @SerializedName
 * on VideoProfileBean shows Gson is used. Any key missing from the JSON leaves its String or bean
 * null and its int 0. toString prints every field, calling each nested bean's own toString.
 */
package com.ixdetia.educationroom.room.bean;

import com.google.gson.annotations.SerializedName;

/**
 * Location config: where the room's servers are (ip-location service, media engine, courseware
 * page, classroom share page) and how pictures go up.
 */
public class LocationBean {

    /**
     * A nested bean stays null when its key is absent, so a caller must check it before reaching
     * into it.
     */
    private IpLocationBean ipLocation;
    private String docsWbUrl;
    private SdkBean sdk;
    private String serverClause;
    private String classroomUrl;
    /** 1: pictures go up through a signed URL and a PUT; otherwise as base64. */
    private int ossSupported;
    private VideoProfileBean videoProfile;

    public IpLocationBean getIpLocation() {
        return ipLocation;
    }

    public String getDocsWbUrl() {
        return docsWbUrl;
    }

    public SdkBean getSdk() {
        return sdk;
    }

    public String getServerClause() {
        return serverClause;
    }

    public String getClassroomUrl() {
        return classroomUrl;
    }

    /**
     * Returns 0 when the key is missing, and 0 counts as "otherwise", so pictures then go up as
     * base64.
     */
    public int getOssSupported() {
        return ossSupported;
    }

    public VideoProfileBean getVideoProfile() {
        return videoProfile;
    }

    @Override
    public String toString() {
        return "LocationBean{" +
                "ipLocation=" + ipLocation +
                ", docsWbUrl='" + docsWbUrl + '\'' +
                ", sdk=" + sdk +
                ", serverClause='" + serverClause + '\'' +
                ", classroomUrl='" + classroomUrl + '\'' +
                ", ossSupported=" + ossSupported +
                ", videoProfile=" + videoProfile +
                '}';
    }

    /**
     * Wraps the one address under the ipLocation key.
     */
    public static class IpLocationBean {
        /** Address the server config is asked from. */
        private String hostHttp;

        public String getHostHttp() {
            return hostHttp;
        }

        @Override
        public String toString() {
            return "IpLocationBean{hostHttp='" + hostHttp + "'}";
        }
    }

    /**
     * Here the port is an int, while the room server config sends its port as text.
     */
    public static class SdkBean {
        private String host;
        private int port;

        public String getHost() {
            return host;
        }

        public int getPort() {
            return port;
        }

        @Override
        public String toString() {
            return "SdkBean{host='" + host + "', port=" + port + '}';
        }
    }

    public static class VideoProfileBean {
        /**
         * Maps the JSON key "default", a Java keyword that cannot be a field name, onto defaultX.
         */
        @SerializedName("default")
        private String defaultX;

        public String getDefaultX() {
            return defaultX;
        }

        @Override
        public String toString() {
            return "VideoProfileBean{default='" + defaultX + "'}";
        }
    }
}
