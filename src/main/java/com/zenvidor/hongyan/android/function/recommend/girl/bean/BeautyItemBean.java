/*
 * Holds one beauty of the feed as Gson fills it from the server's field names. Every getter only
 * reads, except getSignature, which turns a null into "".
 */
package com.zenvidor.hongyan.android.function.recommend.girl.bean;

/**
 * A beauty of the recommended feed. busy_status: 0 none, 1 chat room, 2 video, 3 voice;
 * is_free 0 means busy.
 */
public class BeautyItemBean {

    private String id;
    private String nickname;
    private int beautylevel;
    private String header_url;
    private int busy_status;
    /**
     * The initialiser covers a missing field; the getter also covers an explicit null.
     */
    private String signature = "";
    private int is_free;

    public String getId() {
        return id;
    }

    public String getNickname() {
        return nickname;
    }

    public int getBeautylevel() {
        return beautylevel;
    }

    public String getHeader_url() {
        return header_url;
    }

    public int getBusy_status() {
        return busy_status;
    }

    public String getSignature() {
        return signature == null ? "" : signature;
    }

    public int getIs_free() {
        return is_free;
    }
}
