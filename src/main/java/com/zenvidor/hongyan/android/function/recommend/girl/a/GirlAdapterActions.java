package com.zenvidor.hongyan.android.function.recommend.girl.a;

import com.zenvidor.hongyan.android.function.recommend.girl.bean.TabGirlBean;
import com.zenvidor.hongyan.android.view.CustomViewPager;

/**
 * How a host drives a girl-list adapter: the tab's data, the footer's load state (0 more remain,
 * 1 loading more, 2 failed, 3 no more), the banner's play state, and how many columns to lay out.
 */
public interface GirlAdapterActions {

    void setTab(TabGirlBean tab);

    void setBannerPlaying(boolean playing);

    void setDisallowInterceptListener(CustomViewPager.DisallowInterceptListener listener);

    void setLoadState(int loadState);

    void clear();

    int getColumnCount();
}
