/*
 * Has only getters, so it is filled by parsing a received message and never built here.
 * screenRatio arrives as text, e.g. "1.7778" for 16:9, so a reader must parse it into a number.
 */
package com.ixdetia.educationroom.room.messagebean;

/**
 * {"messageType":"switch_mode_req","data":{"mode":"normal"|"video"|"screen","screenRatio":"1.7778"}}.
 */
public class SwitchModeBean {
    private String messageType;
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String mode;
        private String screenRatio;

        public String getMode() {
            return mode;
        }

        public String getScreenRatio() {
            return screenRatio;
        }
    }
}
