/*
 * Supplies the week-rank panel with the current-week gift activity from the StarBeautyManager
 * info, so the base class loads and draws this week's top three pairs.
 */
package com.zenvidor.hongyan.android.function.recommend.weekrank;

import android.content.Context;

import com.zenvidor.hongyan.android.function.recommend.starbeauty.StarBeautyManager;
import com.zenvidor.hongyan.android.function.recommend.starbeauty.bean.StarBeautyInfoBean;

/**
 * 本周排行榜
 */
public class ThisWeekRankView extends WeekRankBase {

    public ThisWeekRankView(Context context) {
        super(context);
    }

    @Override
    public StarBeautyInfoBean.WeekAct getWeekAct() {
        return StarBeautyManager.getInstance().getStarBeautyInfo().getThis_week_star_gift();
    }

}
