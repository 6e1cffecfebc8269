package com.zenvidor.hongyan.android.function.recommend.starbeauty.bean;

import com.zenvidor.hongyan.android.common.bean.BeautyWearInfoBean;

/**
 * One place of a week ranking: the girl who received the most gifts at this place and the user
 * who sent the most.
 */
public class StarBeautyActListBean {

    private RankInfo beauty_info;
    private RankInfo user_info;

    public RankInfo getBeauty_info() {
        return beauty_info;
    }

    public RankInfo getUser_info() {
        return user_info;
    }

    /**
     * Gifts received (girl) or sent (user), the avatar, and the girl's crown (none for a user).
     */
    public static class RankInfo {
        private int gift_sum;
        private String header;
        private BeautyWearInfoBean wear_gift_info;

        public int getGift_sum() {
            return gift_sum;
        }

        public String getHeader() {
            return header;
        }

        public BeautyWearInfoBean getWear_gift_info() {
            return wear_gift_info;
        }
    }
}
