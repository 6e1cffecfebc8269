package com.zenvidor.hongyan.android.activity;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.Fragment;

/**
 * A page of a tab host: told when it is shown, hidden or its tab is tapped again.
 */
public class BaseFragment extends Fragment {

    protected Activity activity;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        activity = (Activity) context;
    }

    public void onShow() {
    }

    public void onHide() {
    }

    public void onReselect() {
    }

    /**
     * The tab's title, or null for the host's own.
     */
    protected String getTitle() {
        return null;
    }

    public String getTabTitle() {
        return getTitle();
    }
}
