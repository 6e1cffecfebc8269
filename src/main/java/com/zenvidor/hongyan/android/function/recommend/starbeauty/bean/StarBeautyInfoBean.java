package com.zenvidor.hongyan.android.function.recommend.starbeauty.bean;

import java.util.List;

/**
 * The star-beauty info: advert groups, and this and last week's activity with its gifts.
 */
public class StarBeautyInfoBean {

    private List<AdvertGroup> advert;
    private WeekAct this_week_star_gift;
    private WeekAct last_week_star_gift;

    public List<AdvertGroup> getAdvert() {
        return advert;
    }

    public WeekAct getThis_week_star_gift() {
        return this_week_star_gift;
    }

    public WeekAct getLast_week_star_gift() {
        return last_week_star_gift;
    }

    public static class AdvertGroup {
        private List<Advert> advert;

        public List<Advert> getAdvert() {
            return advert;
        }
    }

    public static class Advert {
        private String src;

        public String getSrc() {
            return src;
        }
    }

    /**
     * A week's activity; if_this_week is 1 for this week, 0 for last week.
     */
    public static class WeekAct {
        private String activity_id;
        private String[] gift_ids;
        private int if_this_week;

        public String getActivity_id() {
            return activity_id;
        }

        public String[] getGift_ids() {
            return gift_ids;
        }

        public int getIf_this_week() {
            return if_this_week;
        }
    }
}
