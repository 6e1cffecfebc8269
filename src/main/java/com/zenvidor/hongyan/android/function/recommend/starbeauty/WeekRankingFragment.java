package com.zenvidor.hongyan.android.function.recommend.starbeauty;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zenvidor.hongyan.android.activity.BaseFragment;
import com.zenvidor.hongyan.android.function.common.BackHandler;
import com.zenvidor.hongyan.android.function.recommend.weekrank.LastWeekRankView;
import com.zenvidor.hongyan.android.function.recommend.weekrank.ThisWeekRankView;
import com.zenvidor.hongyan.android.function.recommend.weekrank.WeekRankBase;

import in.srain.cube.views.ptr.PtrDefaultHandler;

/**
 * One week's ranking page: argument "if_this_week" 1 shows this week's, 0 last week's. Its data
 * is loaded each time its view is built.
 */
public class WeekRankingFragment extends BaseFragment implements StarBeautyProgress.Refreshable, BackHandler {

    private WeekRankBase rankView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rankView == null) {
            rankView = getArguments().getInt("if_this_week") == 1
                    ? new ThisWeekRankView(getActivity()) : new LastWeekRankView(getActivity());
        }
        View view = rankView.createView(inflater, container);
        rankView.bindViews(view);
        rankView.refresh();
        return view;
    }

    @Override
    public void refresh() {
        if (rankView != null) {
            rankView.refresh();
        }
    }

    /**
     * True when the page is scrolled to its top: the host may then pull down to refresh.
     */
    @Override
    public boolean onBackPressed() {
        return getView() != null && !PtrDefaultHandler.canChildScrollUp(getView());
    }
}
