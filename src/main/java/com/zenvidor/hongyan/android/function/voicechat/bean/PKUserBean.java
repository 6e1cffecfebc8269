package com.zenvidor.hongyan.android.function.voicechat.bean;

import com.zenvidor.hongyan.android.common.IBean;

/**
 * A user named in a PK result: avatar URL and nickname.
 */
public class PKUserBean implements IBean {
    private String portrait;
    private String nickName;

    public String getPortrait() {
        return portrait;
    }

    public String getNickName() {
        return nickName;
    }
}
