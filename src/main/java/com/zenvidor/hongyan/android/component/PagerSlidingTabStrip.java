/*
 * Builds a row of equal-width text tabs from a ViewPager's adapter, one per page, with an icon
 * when the adapter is a PagerTitleProvider. A tap on a tab moves the pager to that page. The
 * pager's page-change listener then recolours the tabs, so the marking follows the pager whether
 * the page changed by a tap or a swipe. setViewPager must be called after the pager has its
 * adapter.
 */
package com.zenvidor.hongyan.android.component;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenvidor.hongyan.android.R;

/**
 * One tab per page of a ViewPager, titled by its adapter (a PagerTitleProvider); a tap selects
 * the page and the current page's tab is marked.
 */
public class PagerSlidingTabStrip extends LinearLayout {

    public interface PagerTitleProvider {
        CharSequence getPageTitle(int position);

        /** A drawable shown beside the title, or -1 for none. */
        int getPageIconResId(int position);
    }

    public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public void setViewPager(final ViewPager pager) {
        // Clears the tabs from an earlier call, so a second call rebuilds the row instead of
        // appending to it.
        removeAllViews();
        PagerAdapter adapter = pager.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            final int position = i;
            TextView tab = new TextView(getContext());
            tab.setGravity(Gravity.CENTER);
            tab.setText(adapter.getPageTitle(i));
            // Only a resource id above zero adds an icon, so -1 or 0 leaves the title on its own.
            if (adapter instanceof PagerTitleProvider && ((PagerTitleProvider) adapter).getPageIconResId(i) > 0) {
                tab.setCompoundDrawablesWithIntrinsicBounds(((PagerTitleProvider) adapter).getPageIconResId(i), 0, 0, 0);
            }
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    pager.setCurrentItem(position);
                }
            });
            // A width of 0 with weight 1 gives every tab an equal share of the row.
            addView(tab, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        }
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                mark(position);
            }
        });
        // Marks the pager's current page at once, since no page-change event fires for the page
        // already shown.
        mark(pager.getCurrentItem());
    }

    private void mark(int current) {
        for (int i = 0; i < getChildCount(); i++) {
            TextView tab = (TextView) getChildAt(i);
            tab.setSelected(i == current);
            tab.setTextColor(getResources().getColor(i == current ? R.color.main_tab_selected : R.color.main_tab));
        }
    }
}
