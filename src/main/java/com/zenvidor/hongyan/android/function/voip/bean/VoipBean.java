/*
 * Gson fills the fields by their exact names, so channel and the underscored names must match the
 * server's JSON keys; channel has no setter and comes only from the reply.
 */
package com.zenvidor.hongyan.android.function.voip.bean;

import com.zenvidor.hongyan.android.common.IBean;
import com.zenvidor.hongyan.android.common.bean.BeautyWearInfoBean;

/**
 * A call: its channel from the server, and what the caller adds (target, chat type, the
 * beauty's crown badge, quick matches left).
 */
public class VoipBean implements IBean {

    /**
     * The channel the RTC engine joins; QuickMatchActivity passes it to VoipManager.joinChannel.
     */
    private String channel;
    private String target_uid;
    private int chat_type;
    private BeautyWearInfoBean beautyWearInfoBean;
    private int quick_match_remain_count;

    public String getChannel() {
        return channel;
    }

    public String getTarget_uid() {
        return target_uid;
    }

    public void setTarget_uid(String target_uid) {
        this.target_uid = target_uid;
    }

    public int getChat_type() {
        return chat_type;
    }

    public void setChat_type(int chat_type) {
        this.chat_type = chat_type;
    }

    public BeautyWearInfoBean getBeautyWearInfoBean() {
        return beautyWearInfoBean;
    }

    public void setBeautyWearInfoBean(BeautyWearInfoBean beautyWearInfoBean) {
        this.beautyWearInfoBean = beautyWearInfoBean;
    }

    public int getQuick_match_remain_count() {
        return quick_match_remain_count;
    }

    public void setQuick_match_remain_count(int quick_match_remain_count) {
        this.quick_match_remain_count = quick_match_remain_count;
    }
}
