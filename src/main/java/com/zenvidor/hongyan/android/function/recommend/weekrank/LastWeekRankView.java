/*
 * Supplies the week-rank panel with the last-week gift activity from the StarBeautyManager info,
 * so the base class loads and draws that week's top three pairs.
 */
package com.zenvidor.hongyan.android.function.recommend.weekrank;

import android.content.Context;

import com.zenvidor.hongyan.android.function.recommend.starbeauty.StarBeautyManager;
import com.zenvidor.hongyan.android.function.recommend.starbeauty.bean.StarBeautyInfoBean;

/**
 * 上周排行榜
 */
public class LastWeekRankView extends WeekRankBase {

    public LastWeekRankView(Context context) {
        super(context);
    }

    @Override
    public StarBeautyInfoBean.WeekAct getWeekAct() {
        return StarBeautyManager.getInstance().getStarBeautyInfo().getLast_week_star_gift();
    }

}
