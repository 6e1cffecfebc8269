package com.zenvidor.hongyan.android.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * A ViewPager holding pages with swipeable views of their own (the girl lists' banner); such a view
 * reports the drags it takes through a DisallowInterceptListener.
 */
public class CustomViewPager extends ViewPager {

    public interface DisallowInterceptListener {
        void onDisallowIntercept(boolean disallow);
    }

    public CustomViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
