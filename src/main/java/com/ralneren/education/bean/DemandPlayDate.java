package com.ralneren.education.bean;

import java.util.List;

/**
 * A recorded lesson's play list: its title and the video URLs, played in order.
 */
public class DemandPlayDate {
    private String class_name;
    /**
     * List order is play order.
     */
    private List<String> play_list;

    public String getClass_name() {
        return class_name;
    }

    public List<String> getPlay_list() {
        return play_list;
    }
}
