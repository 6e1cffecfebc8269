/*
 * Carries the result of claiming a red envelope, a slogan string and an int amount, through plain
 * getters and setters with no checks.
 */
package com.zenvidor.hongyan.android.function.voicechat.bean;

import com.zenvidor.hongyan.android.common.IBean;

/**
 * Description:领取红包结果
 */
public class GetRedEnvelopeBean implements IBean {
    private String cheer;// 口号
    private int money;// 领取的红包金额

    public String getCheer() {
        return cheer;
    }

    public void setCheer(String cheer) {
        this.cheer = cheer;
    }

    public int getMoney() {
        return money;
    }

    public void setMoney(int money) {
        this.money = money;
    }
}
