package com.ralneren.education.bean;

import com.ixdetia.educationroom.data.CourseInfo;

import java.util.List;

/**
 * One page of the user's course list: {"list":[course, ...]}.
 */
public class CourseListBean1 {
    /**
     * Handed whole to the course adapter's refresh.
     */
    private List<ListBean> list;

    public List<ListBean> getList() {
        return list;
    }

    public void setList(List<ListBean> list) {
        this.list = list;
    }

    /**
     * A course row; the same fields as the room module's {@link CourseInfo}.
     */
    public static class ListBean extends CourseInfo {
    }
}
