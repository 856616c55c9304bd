package com.ixdetia.educationroom.room.bean;

/**
 * A place to PUT a file: the signed address to send it to, the content type to send it with, and
 * the plain address it is served at afterwards.
 */
public class SignedUrlBean {

    private String url;
    /**
     * signedUrl is only the target of the PUT. url is the address to hand out once the PUT has
     * succeeded.
     */
    private String signedUrl;
    private String contentType;

    public String getUrl() {
        return url;
    }

    public String getSignedUrl() {
        return signedUrl;
    }

    public String getContentType() {
        return contentType;
    }
}
