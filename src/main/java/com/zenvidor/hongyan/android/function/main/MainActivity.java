/*
 * Builds the main screen's fragment pages and a row of text tabs, one per page, in the same order.
 * All pages are added hidden up front, and select then swaps visibility between them: it calls
 * onHide on the page leaving and onShow on the page arriving, so each page keeps its state while
 * hidden. The current index drives both the reselect check and the tab colours.
 */
package com.zenvidor.hongyan.android.function.main;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenvidor.hongyan.android.R;
import com.zenvidor.hongyan.android.activity.BaseFragment;
import com.zenvidor.hongyan.android.activity.IActivity;
import com.zenvidor.hongyan.android.function.recommend.RecommendationFragment;
import com.zenvidor.hongyan.android.function.recommend.StarBeautyFragment;
import com.zenvidor.hongyan.android.function.recommend.girl.GirlListFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * The main screen: one tab per page. Switching tabs hides the old page and shows the new one;
 * tapping the current tab again tells its page onReselect.
 */
public class MainActivity extends IActivity {

    private final List<BaseFragment> pages = new ArrayList<>();
    private LinearLayout tabBar;
    /**
     * Index of the shown page; it is -1 before the first select, so that call hides nothing.
     */
    private int current = -1;

    public static void start(Context context) {
        context.startActivity(new Intent(context, MainActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        tabBar = (LinearLayout) findViewById(R.id.main_tabs);
        // The tabs, in order: recommended, star beauties, girls, near girls.
        pages.add(new RecommendationFragment());
        pages.add(new StarBeautyFragment());
        pages.add(GirlListFragment.newInstance(false));
        pages.add(GirlListFragment.newInstance(true));

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        for (int i = 0; i < pages.size(); i++) {
            // Every page is added and hidden in one transaction, so no page is visible until
            // select shows one.
            transaction.add(R.id.main_content, pages.get(i)).hide(pages.get(i));
        }
        // commitNow applies the adds at once, before select(0) runs its own transaction on these
        // fragments.
        transaction.commitNow();

        String[] titles = getResources().getStringArray(R.array.main_tab_titles);
        for (int i = 0; i < pages.size(); i++) {
            final int index = i;
            String title = pages.get(i).getTabTitle();
            TextView tab = new TextView(this);
            tab.setGravity(Gravity.CENTER);
            // A page's own title wins. Otherwise the entry at the same index of main_tab_titles is
            // used, so that array needs an entry for each page without its own title.
            tab.setText(title != null ? title : titles[i]);
            tab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    select(index);
                }
            });
            tabBar.addView(tab, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
        }
        if (!pages.isEmpty()) {
            select(0);
        }
    }

    private void select(int index) {
        // A tap on the shown tab leaves visibility and colours as they are and only calls
        // onReselect.
        if (index == current) {
            pages.get(index).onReselect();
            return;
        }
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (current >= 0) {
            transaction.hide(pages.get(current));
            pages.get(current).onHide();
        }
        // onShow runs after commitNow, so the page is already visible when it is told.
        transaction.show(pages.get(index)).commitNow();
        pages.get(index).onShow();
        current = index;
        for (int i = 0; i < tabBar.getChildCount(); i++) {
            ((TextView) tabBar.getChildAt(i)).setTextColor(getResources().getColor(
                    i == index ? R.color.main_tab_selected : R.color.main_tab));
        }
    }
}
