package com.ixdetia.educationroom.room.bean;

/**
 * An uploaded picture: the address it is served at.
 */
public class UploadImageBean {

    /**
     * The picture's address after a base64 upload. It is null if the answer leaves it out.
     */
    private String url;

    public String getUrl() {
        return url;
    }

    @Override
    public String toString() {
        return "UploadImageBean{url='" + url + "'}";
    }
}
