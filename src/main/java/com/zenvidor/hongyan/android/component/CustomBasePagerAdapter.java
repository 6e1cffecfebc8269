/*
 * Lets a subclass supply each ViewPager page as a plain view from getView. instantiateItem adds
 * that view to the pager and destroyItem removes it. The view itself is the object the pager uses
 * to match pages.
 */
package com.zenvidor.hongyan.android.component;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

/**
 * A PagerAdapter whose pages are the views getView builds.
 */
public abstract class CustomBasePagerAdapter extends PagerAdapter {

    public abstract View getView(int position, View convertView, ViewGroup parent);

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // No recycled view is offered, so getView always gets null as convertView. A null result
        // becomes an empty View, so the pager still gets a page.
        View view = getView(position, null, container);
        if (view == null) {
            view = new View(container.getContext());
        }
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
