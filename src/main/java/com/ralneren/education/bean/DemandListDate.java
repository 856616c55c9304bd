package com.ralneren.education.bean;

import java.util.List;

/**
 * A page of recorded lessons; type "0" is a large class, any other a standard class.
 */
public class DemandListDate {
    private List<DemandListBean> list;

    public List<DemandListBean> getList() {
        return list;
    }

    public static class DemandListBean {
        /**
         * The id DemandPlayActivity asks the play list for.
         */
        private String class_id;
        /**
         * Compared with DemandPresenter.TYPE_LARGE; any other value, null included, is standard.
         */
        private String type;
        private String class_name;
        private String teacher_name;

        public String getClass_id() {
            return class_id;
        }

        public String getType() {
            return type;
        }

        public String getClass_name() {
            return class_name;
        }

        public String getTeacher_name() {
            return teacher_name;
        }
    }
}
