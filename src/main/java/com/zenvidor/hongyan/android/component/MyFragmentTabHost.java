/*
 * A FragmentTabHost inflated from layout XML; it only passes the context and attributes on.
 */
package com.zenvidor.hongyan.android.component;

import android.content.Context;
import android.support.v4.app.FragmentTabHost;
import android.util.AttributeSet;

/**
 * The app's tab host of fragments.
 */
public class MyFragmentTabHost extends FragmentTabHost {

    public MyFragmentTabHost(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
