package com.zenvidor.hongyan.android.function.recommend.girl.bean;

import java.util.List;

/**
 * A girl of a girl-list tab, as the server sends her. distance and online_text come with the
 * near list only.
 */
public class GirlBean {

    private String uid;
    private String header;
    private String nickname;
    private String distance;
    private String online_text;
    private List<String> tags;

    public String getUidStr() {
        return uid;
    }

    public String getHeader() {
        return header;
    }

    public String getNickname() {
        return nickname;
    }

    public String getDistance() {
        return distance;
    }

    public String getOnline_text() {
        return online_text;
    }

    public List<String> getTags() {
        return tags;
    }
}
