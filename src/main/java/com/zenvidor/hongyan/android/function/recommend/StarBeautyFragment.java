/*
 * Hosts three child tabs under a pull-to-refresh layout, alongside an advert image. The tabs are a
 * WeekRankingFragment for this week, another for last week (told apart by if_this_week 1 or 0) and
 * a RuleDescFragment. A pull refreshes the current tab through StarBeautyProgress.Refreshable, and
 * the shared StarBeautyProgress listener reports the running state back to the layout. The tab
 * click listeners keep currentTab in step, and reselect, refresh and back handling use it to find
 * the child fragment by its tag. The advert image follows StarBeautyManager's shared info through
 * a callback that is added on view creation and removed on view destruction.
 */
package com.zenvidor.hongyan.android.function.recommend;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;

import com.zenvidor.hongyan.android.R;
import com.zenvidor.hongyan.android.activity.BaseFragment;
import com.zenvidor.hongyan.android.component.MyFragmentTabHost;
import com.zenvidor.hongyan.android.function.common.BackHandler;
import com.zenvidor.hongyan.android.function.common.TabInfo;
import com.zenvidor.hongyan.android.function.recommend.starbeauty.RuleDescFragment;
import com.zenvidor.hongyan.android.function.recommend.starbeauty.WeekRankingFragment;
import com.zenvidor.hongyan.android.function.recommend.starbeauty.StarBeautyProgress;
import com.zenvidor.hongyan.android.function.recommend.starbeauty.bean.StarBeautyInfoBean;
import com.zenvidor.hongyan.android.function.recommend.starbeauty.StarBeautyManager;
import com.zenvidor.hongyan.android.utils.AvatarLoader;
import com.zenvidor.hongyan.android.view.CustomPtrFrameLayout;

import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;
import java.util.List;

public class StarBeautyFragment extends BaseFragment implements BackHandler {
    private List<TabInfo> tabInfos;
    /**
     * Index into tabInfos of the selected tab; it is set only in setupTabs and by tab clicks.
     */
    private int currentTab;
    private LayoutInflater inflater;
    private MyFragmentTabHost tabHost;
    private ImageView advertImage;
    private CustomPtrFrameLayout ptrLayout;
    private boolean isShowing = true;
    private StarBeautyManager.StarBeautyCallback advertCallback;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }


    @Override
    public void onHide() {
        super.onHide();
        isShowing = false;
    }

    @Override
    public void onShow() {
        super.onShow();
        isShowing = true;
    }

    @Override
    public void onReselect() {
        super.onReselect();
        // Index 2 is the rule tab, the third one added in initTabInfos, so only the two ranking
        // tabs get an automatic pull-to-refresh.
        if (currentTab != 2) {
            ptrLayout.autoRefresh();
        }
    }

    @Override
    protected String getTitle() {
        return getString(R.string.tab_recorvery);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A new view is inflated and rebuilt on every call, so the tabs and the pull handler are
        // set up afresh each time.
        View view = inflater.inflate(R.layout.fragment_star_girl, null);
        initViews(view);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The progress object is shared, so this fragment replaces any earlier listener; the
        // listener is cleared in onDestroy.
        StarBeautyProgress.getInstance().setListener(new StarBeautyProgress.ProgressListener() {
            @Override
            public void onProgress(boolean isRunning) {
                updateRefreshStatus(isRunning);
            }
        });
        // Shows the first advert image once the shared info holds one. Removed in onDestroyView.
        StarBeautyManager.getInstance().addCallback(advertCallback = new StarBeautyManager.StarBeautyCallback() {
            @Override
            public void onDataChanged() {
                StarBeautyInfoBean info = StarBeautyManager.getInstance().getStarBeautyInfo();
                // Each level of the nested advert lists is checked, so a missing or empty entry
                // skips loading instead of throwing.
                if (info != null
                        && info.getAdvert() != null
                        && info.getAdvert().size() > 0
                        && info.getAdvert().get(0).getAdvert() != null
                        && info.getAdvert().get(0).getAdvert().size() > 0
                        && info.getAdvert().get(0).getAdvert().get(0).getSrc() != null) {

                    AvatarLoader.load(info.getAdvert().get(0).getAdvert().get(0).getSrc(), advertImage);
                }
            }
        });
    }

    private void initViews(View view) {
        ptrLayout = (CustomPtrFrameLayout) view.findViewById(R.id.swipeRefreshLayout);
        advertImage = (ImageView) view.findViewById(R.id.iv_advert);
        ptrLayout.disableWhenHorizontalMove(true);
        initPtrHandler();

        initTabInfos();
        setupTabs(view);
    }

    private void initPtrHandler() {
        ptrLayout.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                return StarBeautyFragment.this.onBackPressed();
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                refreshCurrentTab();
            }
        });
    }

    /**
     * Passes the running state to the layout, then closes its header 300 ms later through a
     * runnable posted on the layout itself.
     */
    private void updateRefreshStatus(boolean isRunning) {
        ptrLayout.setRefreshStatus(isRunning);
        ptrLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                ptrLayout.refreshComplete();
            }
        }, 300);
    }

    private void setupTabs(View view) {
        inflater = LayoutInflater.from(getActivity());
        tabHost = (MyFragmentTabHost) view.findViewById(R.id.tabhost);
        // The tabs are child fragments of this one, which is why every lookup below goes through
        // getChildFragmentManager.
        tabHost.setup(getActivity(), getChildFragmentManager(), R.id.realtabcontent);
        tabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
            @Override
            public void onTabChanged(String tabId) {
                notifyTabSwitch(tabId);
            }
        });

        currentTab = 0;
        for (int i = 0, size = tabInfos.size(); i < size; i++) {
            TabInfo tabInfo = tabInfos.get(i);
            // The tag also serves as the tab's label, since createTabView sets the text from the
            // same tag.
            TabHost.TabSpec tabSpec = tabHost.newTabSpec(tabInfo.getTag()).setIndicator(createTabView(i));
            tabHost.addTab(tabSpec, tabInfo.getClazz(), tabInfo.getArgs());
            // Each indicator gets its own click handler, which replaces the widget's default tab
            // selection.
            bindTabClick(i);
        }

        tabHost.getTabWidget().setDividerDrawable(null);
    }

    /**
     * The order here fixes the indices that currentTab and onReselect rely on.
     */
    private void initTabInfos() {
        tabInfos = new ArrayList<>();

        //靓女本周
        Bundle thisWeek = new Bundle();
        thisWeek.putInt("if_this_week", 1);
        tabInfos.add(new TabInfo(getResources().getString(R.string.girlstargthisweek),
                WeekRankingFragment.class, thisWeek));

        //靓女上周
        Bundle lastWeek = new Bundle();
        lastWeek.putInt("if_this_week", 0);
        tabInfos.add(new TabInfo(getResources().getString(R.string.girlstarglastweek), WeekRankingFragment.class, lastWeek));
        //规则
        tabInfos.add(new TabInfo(getResources().getString(R.string.ruledesc), RuleDescFragment.class));
    }

    private void notifyTabSwitch(String currentTag) {
        for (int i = 0; i < tabInfos.size(); i++) {
            TabInfo tabInfo = tabInfos.get(i);
            Fragment f = getChildFragmentManager().findFragmentByTag(tabInfo.getTag());
            // Tabs whose fragment has not been created yet are skipped; each existing one is cast
            // to BaseFragment and told whether it is now shown.
            if (f == null) {
                continue;
            }
            if (tabInfo.getTag().equals(currentTag)) {
                ((BaseFragment)f).onShow();
            } else {
                ((BaseFragment)f).onHide();
            }
        }
    }

    private View createTabView(int position) {
        View ll = inflater.inflate(R.layout.tab_item_weekranking, null);
        TextView tv = (TextView) ll.findViewById(R.id.textview);
        tv.setText(tabInfos.get(position).getTag());
        return ll;
    }

    private void bindTabClick(final int position) {
        tabHost.getTabWidget().getChildAt(position).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // setCurrentTab runs first and fires onTabChanged; only then is the click compared
                // with the previous currentTab. A second tap on the selected tab therefore reaches
                // the child's onReselect instead of changing currentTab.
                tabHost.setCurrentTab(position);
                if (position == currentTab) {
                    Fragment f = getChildFragmentManager().findFragmentByTag(tabInfos.get(position).getTag());
                    if (f instanceof BaseFragment) {
                        ((BaseFragment) f).onReselect();
                    }
                } else {
                    currentTab = position;
                }
            }
        });
    }

    private void refreshCurrentTab() {
        // No new refresh starts while StarBeautyProgress reports one running, and a fragment that
        // is missing or not Refreshable is skipped.
        if (!StarBeautyProgress.getInstance().isRunning()) {
            Fragment f = getChildFragmentManager().findFragmentByTag(tabInfos.get(currentTab).getTag());
            if (f instanceof StarBeautyProgress.Refreshable) {
                ((StarBeautyProgress.Refreshable) f).refresh();
            }
        }
    }

    @Override
    public boolean onBackPressed() {
        // The default is not consumed. With no tab host yet the press counts as consumed;
        // otherwise the answer comes from the current tab, if it is a BackHandler.
        boolean consume = false;
        if (tabHost == null) {
            consume = true;
        } else {

            Fragment f = getChildFragmentManager().findFragmentByTag(tabInfos.get(currentTab).getTag());
            if (f != null && f instanceof BackHandler) {
                consume = ((BackHandler)f).onBackPressed();
            }
        }
        return consume;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with addCallback in onViewCreated, so a destroyed view's image is no longer
        // updated.
        StarBeautyManager.getInstance().removeCallback(advertCallback);
    }

    @Override
    public void onDetach() {
        super.onDetach();

    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes the listener set in onViewCreated, so the shared progress object no longer calls
        // into this fragment.
        StarBeautyProgress.getInstance().setListener(null);
    }
}
