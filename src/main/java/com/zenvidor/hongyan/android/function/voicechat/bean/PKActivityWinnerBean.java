package com.zenvidor.hongyan.android.function.voicechat.bean;

import com.zenvidor.hongyan.android.common.IBean;

/**
 * The winner of a PK: the winning contestant (anchor) and that side's top user; either may be
 * missing.
 */
public class PKActivityWinnerBean implements IBean {
    private PKUserBean anchor;
    private PKUserBean user;

    public PKUserBean getAnchor() {
        return anchor;
    }

    public PKUserBean getUser() {
        return user;
    }
}
