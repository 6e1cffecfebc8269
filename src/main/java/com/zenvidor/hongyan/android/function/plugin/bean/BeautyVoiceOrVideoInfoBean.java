package com.zenvidor.hongyan.android.function.plugin.bean;

import com.zenvidor.hongyan.android.common.IBean;
import com.zenvidor.hongyan.android.common.bean.BeautyWearInfoBean;

/**
 * What a voice or video call with a beauty needs to know: the signed-in user's gold and the
 * beauty's crown badge.
 */
public class BeautyVoiceOrVideoInfoBean implements IBean {

    private int user_gold;
    private BeautyWearInfoBean wear_gift_info;

    public int getUser_gold() {
        return user_gold;
    }

    public BeautyWearInfoBean getWear_gift_info() {
        return wear_gift_info;
    }
}
