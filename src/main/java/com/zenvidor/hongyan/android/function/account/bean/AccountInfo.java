/*
 * Holds the user fields that Gson fills from the server's JSON, matched by field name.
 */
package com.zenvidor.hongyan.android.function.account.bean;

import com.zenvidor.hongyan.android.common.IBean;

/**
 * The signed-in user, as the server returns it.
 */
public class AccountInfo implements IBean {

    private String uid;
    private String nickname;
    private String header;
    private int vip;
    private int beauty;

    public String getUid() {
        return uid;
    }

    public String getNickname() {
        return nickname;
    }

    public String getHeader() {
        return header;
    }

    /**
     * Only the value 1 counts as true, for vip here and for beauty below; 0 or any other number
     * reads as false.
     */
    public boolean isVip() {
        return vip == 1;
    }

    public boolean isBeauty() {
        return beauty == 1;
    }
}
