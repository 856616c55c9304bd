package com.ralneren.education.bean;

import java.util.List;

/**
 * A cloud disk's files; a file of type "image" is a picture.
 */
public class CloudDiskData {
    /**
     * The adapter copies this list, so it must not be null.
     */
    private List<FileBean> list;

    public List<FileBean> getList() {
        return list;
    }

    public static class FileBean {
        private String name;
        private String type;
        private String url;

        public String getName() {
            return name;
        }

        /**
         * Exact match, so a null type is never a picture.
         */
        public boolean isImage() {
            return "image".equals(type);
        }

        public String getUrl() {
            return url;
        }
    }
}
